/*
 * Fragment version of BaseRvActivity's list setup: configRv, then configAdapter, then a
 * LinearLayoutManager built on the hosting activity if none was set. Then it attaches the adapter,
 * adds an EmptyView when there is no data, and calls initExtra.
 */
package com.software.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BaseRvFragment : BaseFragment() {
    open var recyclerView: RecyclerView? = null
    open var layoutManager: RecyclerView.LayoutManager? = null
    open var mDataAdapter: BaseQuickAdapter<*, *>? = null
    override fun initData() {
        configRv()
        configAdapter()
        if (layoutManager == null) layoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = mDataAdapter
        // Unlike the activity version, a null adapter throws here, and the fragment must be
        // attached so that context is non-null.
        if (mDataAdapter!!.data.isNullOrEmpty()) {
            mDataAdapter!!.setEmptyView(EmptyView(context!!))
        }
        initExtra()
    }

    open fun initExtra() {}
    abstract fun configRv()
    abstract fun configAdapter()
    /**
     * Throws when the adapter has no empty layout, for example when data was present at setup.
     */
    open val noDataTv: TextView
        get() = mDataAdapter?.emptyLayout!!.findViewById<View>(R.id.no_data_tv) as TextView
    open val noDataIv: ImageView
        get() = mDataAdapter?.emptyLayout?.findViewById<ImageView>(R.id.noDataIv) as ImageView
}
