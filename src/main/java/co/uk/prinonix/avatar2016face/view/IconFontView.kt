/*
 * Text view that draws glyphs from the iconfont.ttf asset font. The first instance built loads the
 * typeface into the shared companion field, and every later instance reuses it.
 */
package co.uk.prinonix.avatar2016face.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class IconFontView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val FONT_PATH = "iconfont.ttf"

        var mTypeface: Typeface? = null
    }

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(this.context.assets, FONT_PATH)
        }
        typeface = mTypeface
    }
}
