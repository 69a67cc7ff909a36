/*
 * Builds a wrap-content, focusable popup menu from the menu layout on a transparent background. It
 * wires all five menu buttons to the one click listener the caller passes in.
 */
package co.uk.prinonix.avatar2016face

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat

class MenuPopupWindow(context: Context?, onClickListener: View.OnClickListener) : PopupWindow(context) {
    init {
        // 初始化布局
        val view = LayoutInflater.from(context).inflate(R.layout.menu_popupwindow, null)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable lets the popup take key input such as Back while it is open.
        isFocusable = true
        // 设置背景色（透明）
        val transparentColor = ContextCompat.getColor(context!!, android.R.color.transparent)
        setBackgroundDrawable(ColorDrawable(transparentColor))

        val historyBtn = view.findViewById<TextView>(R.id.historyBtn)
        val bzBtn = view.findViewById<TextView>(R.id.bzBtn)
        val lockBtn = view.findViewById<TextView>(R.id.lockBtn)
        val resetBtn = view.findViewById<TextView>(R.id.resetBtn)
        val settingBtn = view.findViewById<TextView>(R.id.settingBtn)
        // All buttons share one listener, so the caller must tell them apart by the clicked view's
        // id.
        historyBtn.setOnClickListener(onClickListener)
        bzBtn.setOnClickListener(onClickListener)
        lockBtn.setOnClickListener(onClickListener)
        resetBtn.setOnClickListener(onClickListener)
        settingBtn.setOnClickListener(onClickListener)
    }
}
