/*
 * Collects feedback text and a phone number, sends them through FeedBackViewModel, and reports the
 * outcome from its LiveData. The click handler checks the content, shows a progress dialog and
 * starts the request. The observer later dismisses mLoadingDialog and shows either an error toast
 * for a null result, or a success toast before closing the screen.
 */
package co.uk.prinonix.avatar2016face.activity

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import co.uk.prinonix.avatar2016face.R
import co.uk.prinonix.avatar2016face.viewmodel.FeedBackViewModel
import com.blankj.utilcode.util.ToastUtils
import com.software.base.BaseActivity
import com.software.network.pojo.BaseResult

class FeedbackActivity: BaseActivity(){
    override fun initData() {
        setTitle(getString(R.string.feed_back))

        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // configuration changes.
        val feedBackViewModel = ViewModelProviders.of(this).get(FeedBackViewModel::class.java)
        findViewById<Button>(R.id.feedBackBtn).setOnClickListener{
            val content = findViewById<EditText>(R.id.contentEt).text.toString().trim()
            val phone = findViewById<EditText>(R.id.phoneEt).text.toString().trim()
            // Only content is required, and because it is trimmed, whitespace-only input is
            // rejected too; an empty phone is still sent.
            if(TextUtils.isEmpty(content)){
                ToastUtils.showShort("请输入反馈的内容")
                return@setOnClickListener
            }
            // The !! throws if onCreateDialog returns null for PROGRESS_DIALOG.
            onCreateDialog(PROGRESS_DIALOG)!!.show()
            feedBackViewModel.feedBack(content,phone)
        }

        feedBackViewModel.liveData.observe(this, Observer<BaseResult> {
            // A null value counts as a failed request, and any non-null BaseResult counts as
            // success whatever its contents.
            if(it==null){
                mLoadingDialog?.dismiss()
                Toast.makeText(this@FeedbackActivity,"服务器异常",Toast.LENGTH_LONG).show()
            }else{
                mLoadingDialog?.dismiss()
                Toast.makeText(this@FeedbackActivity,"提交成功",Toast.LENGTH_LONG).show()
                finish()
            }
        })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_feed_back
    }
}
