/*
 * Turns BaseActivity's initData into a list setup: configRv supplies the RecyclerView,
 * configAdapter the adapter, then a vertical LinearLayoutManager is used unless one was set, both
 * are attached, an EmptyView is added when data is empty, and initExtra runs last.
 */
package com.software.base

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseRvActivity : BaseActivity() {
    open var recyclerView: RecyclerView? = null
    open var layoutManager: RecyclerView.LayoutManager? = null
    open var mDataAdapter: BaseQuickAdapter<*, *>? = null
    override fun initData() {
        configRv()
        configAdapter()
        if (layoutManager == null) layoutManager = LinearLayoutManager(this)
        // configRv must have assigned recyclerView, otherwise this throws.
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mDataAdapter
        if (mDataAdapter?.data.isNullOrEmpty()) {
            mDataAdapter?.setEmptyView(EmptyView(this))
        }
        initExtra()
    }

    open fun initExtra() {}
    abstract fun configRv()
    abstract fun configAdapter()
    /**
     * Both getters cast the lookup result, so they fail when no empty layout is attached or the id
     * is missing.
     */
    open val noDataTv: TextView
        get() = mDataAdapter?.emptyLayout?.findViewById<TextView>(R.id.no_data_tv) as TextView

    open val noDataIv: ImageView
        get() = mDataAdapter?.emptyLayout?.findViewById<ImageView>(R.id.noDataIv) as ImageView
}
