/*
 * Settings screen that fills in its title, version label and footer once from onCreate, then
 * answers taps by opening the text screens or feedback, running the update check, or copying the
 * group number. The activity is its own main-thread coroutine scope, and the update check launched
 * in it is cancelled with the scope in onDestroy.
 */
package co.uk.prinonix.avatar2016face

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import co.uk.prinonix.avatar2016face.activity.FeedbackActivity

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.software.base.util.StatusBarUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Delegating to MainScope makes the launch calls below run in a scope tied to this activity.
 */
class SettingActivity : FragmentActivity(),
    CoroutineScope by MainScope() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        StatusBarUtil.setRootViewFitsSystemWindows(this,true)
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBarColor(this, android.R.color.white)
        StatusBarUtil.StatusBarLightMode(this)
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending update-check coroutine so it cannot touch the dialog or show a toast
        // after the activity is gone.
        cancel()
    }

    companion object {
        /**
         * Used both in the footer text and for the clipboard copy, so both always show the same
         * number.
         */
        private const val QQ_CHAT = "123456789"
    }

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout.
     */
    private fun initData() {
        findViewById<TextView>(R.id.titleTv).text ="设置"
        findViewById<ImageView>(R.id.backIv).setOnClickListener { onBackPressed() }
        // Prefixes the version name, so 1.2.0 shows as v1.2.0.
        findViewById<TextView>(R.id.size1).text = "v${AppUtils.getAppVersionName()}"
        findViewById<TextView>(R.id.tv2).setOnClickListener {
            ShowTxtActivity.jumpShowTxtActivity(this,1)
        }
        findViewById<TextView>(R.id.tv3).setOnClickListener {
            ShowTxtActivity.jumpShowTxtActivity(this, 0)
        }
        findViewById<TextView>(R.id.tv5).setOnClickListener {
            // No request is made: the progress dialog stays up for 1000 ms, then closes and the
            // up-to-date toast appears.
            val pDialog = ProgressDialog.show(this, "提示", "版本更新中...")
            launch(Dispatchers.IO){
                delay(1000)
                // Dialog and toast calls must run on the main thread, so the work switches back
                // from IO.
                withContext(Dispatchers.Main){
                    pDialog.dismiss()
                    ToastUtils.showShort("当前已是最新版本")
                }
            }

        }
        findViewById<TextView>(R.id.feedbackTv).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }


        // The number fills the %s inside the middle blue font tag, and Html.fromHtml then turns
        // the font tags into colored spans.
        val str = String.format(
            "<font color=#7D8898>产品使用过程中遇到问题，请加入QQ群</font>" +
                    "<font color=#357FFF>%s</font>" +
                    "<font color=#7D8898>进行反馈，我们将竭诚为你服务</font>",
            QQ_CHAT
        )
        val htmlText = Html.fromHtml(str)
        findViewById<TextView>(R.id.footerTv).text = htmlText
        findViewById<TextView>(R.id.footerTv).setOnClickListener {
            // Copies only the number, not the whole footer sentence.
            ClipboardUtils.copyText(QQ_CHAT)
            ToastUtils.showShort("已复制到剪切板")
        }
    }

}
