/*
 * Sets up every screen the same way: onCreate inflates bindLayout through data binding or plain
 * setContentView, then sets up the custom action bar, calls initData, and styles the status bar.
 * The activity is a main-thread coroutine scope that onDestroy cancels. A weakly held handler
 * routes messages back to handleMessage.
 */
package com.software.base

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.software.base.util.StatusBarUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    protected var mLoadingDialog: LoadingDialog? = null
    protected val PROGRESS_DIALOG = 0
    /**
     * Built during field initialisation and holds this activity only through a WeakReference, so
     * pending messages do not keep it reachable.
     */
    protected var mBaseHandler: BaseHandler = BaseHandler(this)
    /**
     * Assigned only when useDataBinding returns true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var viewDataBinding: ViewDataBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (useDataBinding()) {
            // The content view must exist before initActionBar and initData run, because both look
            // up views by id.
            viewDataBinding = DataBindingUtil.setContentView(this, bindLayout()) as ViewDataBinding
        } else {
            setContentView(bindLayout())
        }
        initActionBar()
        initData()
        if (isShowStatusBar()) {
            // Passes the resource id android.R.color.white, not a resolved color value.
            setStatusBar(android.R.color.white)
        }
    }

    open fun setStatusBar(color: Int) {
        StatusBarUtil.setRootViewFitsSystemWindows(this, isFitSystemWindows())
        StatusBarUtil.transparencyBar(this)
        StatusBarUtil.setStatusBarColor(this, color)
        StatusBarUtil.StatusBarLightMode(this)
    }

    private fun initActionBar() {
        val actionBar = supportActionBar
        // setDisplayOptions replaces all display flags, so the default title and home icon are
        // hidden and only top_bar_view shows.
        actionBar?.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
        actionBar?.setCustomView(R.layout.top_bar_view)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) actionBar?.setElevation(0f)
        // Safe call because, without an action bar, the custom bar is never inflated and the
        // lookup returns null.
        findViewById<ImageView>(R.id.backIv)?.setOnClickListener {
            onBackPressed()
        }
    }

    open fun useDataBinding(): Boolean {
        return false
    }

    protected fun setTitle(str: String) {
        findViewById<TextView>(R.id.titleTv)?.text = str
    }

    /**
     * These getters repeat the lookup on each access and declare non-null types, so the view must
     * be in the current hierarchy.
     */
    protected val rightTv: TextView
        get() = findViewById(R.id.right_tv)

    protected val rightIv: ImageView
        get() = findViewById(R.id.rightIv)

    protected val leftIv: ImageView
        get() = findViewById(R.id.backIv)

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope, stopping coroutines launched on this activity.
        cancel()
    }

    protected abstract fun bindLayout(): Int
    protected abstract fun initData()
    protected open fun handleMessage(ac: Activity, msg: Message) {}

    // Forwards messages to the owning activity only while it is still alive.
    class BaseHandler(ac: Activity) : Handler() {
        private val mActivityWeakReference: WeakReference<Activity>
        override fun handleMessage(msg: Message) {
            val ac = mActivityWeakReference.get()
            // The type check is needed because the reference is typed Activity and handleMessage
            // is a member of BaseActivity.
            if (ac != null && !ac.isFinishing && !ac.isDestroyed && ac is BaseActivity) {
                ac.handleMessage(ac, msg)
            }
        }

        init {
            mActivityWeakReference = WeakReference(ac)
        }
    }

    override fun onCreateDialog(id: Int): Dialog? {
        // For any other id this returns whatever mLoadingDialog currently holds, which is null
        // until a progress dialog has been built.
        if (id == PROGRESS_DIALOG) {
            mLoadingDialog = LoadingDialog(this)
            mLoadingDialog!!.setCancelable(true)
            mLoadingDialog!!.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // removeDialog drops the managed dialog, so the next
                    // showDialog(PROGRESS_DIALOG) calls this method again for a new one; returning
                    // false leaves the key to default handling.
                    removeDialog(PROGRESS_DIALOG)
                }
                false
            }
        }
        return mLoadingDialog
    }

    open fun isFitSystemWindows(): Boolean {
        return true
    }

    open fun isShowStatusBar(): Boolean {
        return true
    }
}
