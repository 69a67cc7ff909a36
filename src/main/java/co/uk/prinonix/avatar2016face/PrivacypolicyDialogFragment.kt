/*
 * Shows a centered, fixed-width dialog asking the user to accept the app's agreement texts before
 * going on. onCreateView inflates the layout, onStart styles and sizes the window once the dialog
 * exists, and onViewCreated wires both buttons and builds the clickable agreement text. The host
 * passes its agree callback through setOnClickListener before showing the dialog, and any
 * dismissal finishes the host activity.
 */
package co.uk.prinonix.avatar2016face

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.SizeUtils

/**
 * 弹出用户协议和隐私协议
 */
class PrivacypolicyDialogFragment :
    DialogFragment() {

    /**
     * Agree callback set by the host; while it is null, agreeing only dismisses the dialog.
     */
    private var onClickListener: View.OnClickListener? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.fragment_privacy_policy, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Writing attributes back is what applies the gravity change to the window.
        dialog?.window?.run {
            val params = attributes
            params.gravity = Gravity.CENTER //居中处理
            attributes = params
            setBackgroundDrawable(activity?.let { ContextCompat.getDrawable(it,R.drawable.round_shape_white_white_10) })
        }
        //设置dialog在屏幕中的占宽和高
        // The width is fixed at 320dp whatever the screen size, and the height follows the
        // content.
        dialog?.window?.setLayout(
            SizeUtils.dp2px(320f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Set after super.onStart, so the host activity finishes whenever the dialog is dismissed,
        // whichever way that happens.
        dialog?.setOnDismissListener { activity?.finish() }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            //取消，直接退出，不启用app
            findViewById<Button>(R.id.cancelBtn).setOnClickListener {
                dismissAllowingStateLoss()
                // Declining closes the host activity too, so the app cannot be used without
                // agreeing.
                activity!!.finish()

            }
            //回调同意
            findViewById<Button>(R.id.confirmBtn).setOnClickListener {
                dismissAllowingStateLoss()
                // Hands the fragment's root view to the host callback.
                onClickListener?.onClick(view)
            }
        }

        val str =
            Html.fromHtml("<font color=#333333>在使用本产品之前，请您先阅读本产品相关的《</font>" + "<font color=#357FFF>用户协议</font>" + "<font color=#333333>》和《</font>" + "<font color=#357FFF>隐私协议</font>" + "<font color=#333333>》，点击\"同意\"表示您已经完全清楚并接受各条款。</font>")
        val style = SpannableStringBuilder(str)
        val clickableSpan: ClickableSpan = Clickable()
        // Only the first 《…》 pair becomes clickable: the end index adds 1 so the closing bracket
        // is included, covering the six characters 《用户协议》, while the second title stays plain
        // text.
        style.setSpan(
            clickableSpan,
            str.indexOf("《"),
            str.indexOf("》") + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().run {
            findViewById<TextView>(R.id.content).text = style
            findViewById<TextView>(R.id.content).movementMethod = LinkMovementMethod.getInstance()
            // A tap outside the span lands here and opens ShowTxtActivity with 0, whereas the span
            // opens it with 1.
            findViewById<TextView>(R.id.content).setOnClickListener {
                ShowTxtActivity.jumpShowTxtActivity(activity!!, 0)
            }
        }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        onClickListener = listener
    }

    override fun onResume() {
        super.onResume()
        requireView().apply {
            // Turns the content view back on after the span's click disabled it, once this screen
            // is in front again.
            if (findViewById<TextView>(R.id.content) != null) {
                findViewById<TextView>(R.id.content).isEnabled = true
            }
        }
    }


    /**
     * Inner, so it can reach the fragment's view and activity.
     */
    inner class Clickable : ClickableSpan() {
        override fun onClick(widget: View) {
            requireView().apply {
                val tv: TextView = findViewById(R.id.content)
                // Stays disabled until onResume re-enables it.
                tv.isEnabled = false
                ShowTxtActivity.jumpShowTxtActivity(activity!!, 1)
            }
        }

        /**
         * Super is not called, so the link takes this color without the default underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#357FFF") //设置超链接颜色
        }
    }

}
