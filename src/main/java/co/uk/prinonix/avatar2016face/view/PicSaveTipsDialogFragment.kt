/*
 * Centered dialog shown after an image is saved, with close, praise and watch-video buttons.
 * onStart styles and sizes the window. onViewCreated wires the buttons and shows or hides the
 * video views based on LocalShared.getPraiseAdSwitch(). The host gets button clicks through the
 * listener passed to setOnClickListener.
 */
package co.uk.prinonix.avatar2016face.view

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import co.uk.prinonix.avatar2016face.LocalShared
import co.uk.prinonix.avatar2016face.R

import com.blankj.utilcode.util.SizeUtils

/**
 * 图片保存后的弹框提示
 */
class PicSaveTipsDialogFragment : DialogFragment() {

    companion object {
        fun newInstance(): PicSaveTipsDialogFragment {
            val args = Bundle()
            val fragment = PicSaveTipsDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept only in memory, so the host must set it again after the fragment is recreated; until
     * then the praise and video buttons only dismiss.
     */
    private var onClickListener:View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pic_save, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Gravity is changed on the attributes and then the attributes are assigned back to the
        // window so it applies the change.
        dialog?.window?.also { window ->
            window.attributes?.also {
                it.gravity = Gravity.CENTER
            }.also {
                window.attributes = it
            }
            window.setBackgroundDrawable(activity?.let {
                ContextCompat.getDrawable(
                    it,
                    R.drawable.round_shape_white_white_10
                )
            })
        }

        // Width is a fixed 280dp converted to pixels for the screen density, and height follows
        // the content.
        dialog?.window?.setLayout(SizeUtils.dp2px(280f),
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<IconFontView>(R.id.deleteBtn)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.pariseBtn)
            .setOnClickListener {
                // The dialog is dismissed before the listener runs, and the listener gets the
                // clicked view so it can tell praise from video by id.
                dismiss()
                onClickListener?.onClick(it)
            }

        requireView().findViewById<TextView>(R.id.lookVideoBtn)
            .setOnClickListener {
                dismiss()
                onClickListener?.onClick(it)
            }

        // When the switch is off, GONE takes both the video button and the ttSkipAd icon out of
        // the layout.
        val praiseAdSwitch = LocalShared.getPraiseAdSwitch()
        requireView().findViewById<TextView>(R.id.lookVideoBtn)
            .visibility = if (praiseAdSwitch) View.VISIBLE else View.GONE
        requireView().findViewById<IconFontView>(R.id.ttSkipAd)
            .visibility = if (praiseAdSwitch) View.VISIBLE else View.GONE
    }

    fun setOnClickListener(listener: View.OnClickListener){
        onClickListener = listener
    }

}
