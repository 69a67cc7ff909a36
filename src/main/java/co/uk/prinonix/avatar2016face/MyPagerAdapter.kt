/*
 * Supplies the pages and custom tab views of a 15-page pager. Each position p maps to
 * GridViewFragment.newInstance(p), title mTitles[p], icon mIcons[p] and down icon mDownIcons[p].
 * The three arrays are parallel and must keep the same length and order, because getCount() reads
 * only the titles.
 */
package co.uk.prinonix.avatar2016face

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A null manager throws here because of the !! conversion.
 */
class MyPagerAdapter(fragmentManager: FragmentManager?):FragmentPagerAdapter(fragmentManager!!) {
    private val mIcons = intArrayOf(R.drawable.t_1,R.drawable.t_2,R.drawable.t_3,R.drawable.t_4,R.drawable.t_5,
        R.drawable.t_6,R.drawable.t_7,R.drawable.t_8,R.drawable.t_9,R.drawable.t_10,R.drawable.t_11,
        R.drawable.t_12,R.drawable.t_13,R.drawable.t_14,R.drawable.t_15)
    private val mDownIcons = intArrayOf(R.drawable.t_1_down,R.drawable.t_2_down,R.drawable.t_3_down,
        R.drawable.t_4_down,R.drawable.t_5_down,R.drawable.t_6_down,R.drawable.t_7_down,R.drawable.t_8_down,
        R.drawable.t_9_down,R.drawable.t_10_down,R.drawable.t_11_down,R.drawable.t_12_down,R.drawable.t_13_down,
        R.drawable.t_14_down,R.drawable.t_15_down)
    /**
     * Example: index 2 pairs "脸型" with t_3, t_3_down and GridViewFragment.newInstance(2); any
     * position outside 0..14 throws on these arrays.
     */
    private val mTitles = arrayOf("发型", "发色", "脸型", "肤色", "身体", "眼睛", "眼色", "眉毛", "嘴巴", "鼻子","脸颊", "眼镜", "衣服", "发饰", "背景")

    val icons: IntArray
        get() = mIcons
    fun getDownIcons():IntArray{
        return mDownIcons
    }

    override fun getPageTitle(position: Int): CharSequence?{
        return mTitles[position]
    }

    override fun getCount(): Int {
        return mTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return GridViewFragment.newInstance(position)
    }

    // 设置自定义Tab的View
    fun getTabView(context: Context, position: Int): View {
        // Inflating with a null parent drops the layout root's layout params.
        val v = LayoutInflater.from(context).inflate(R.layout.tab_item_view, null)
        val contentTv = v.findViewById<TextView>(R.id.tab_item_tv)
        val contentIv=v.findViewById<ImageView>(R.id.tab_item_icon)
        contentTv.text = mTitles[position]
        contentIv.setImageResource(mIcons[position])
        return v
    }
}
