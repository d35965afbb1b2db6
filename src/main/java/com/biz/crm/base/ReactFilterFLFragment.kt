/*
 * Builds a filter panel with one titled section, filled with product tier entries from
 * ReactFilterViewModel and shown as a two-column grid of toggleable labels. Each label click
 * writes its select flag straight into its entity. Those flags are the state both buttons share:
 * one clears them and posts a reset FilterEvent, and the other posts the selected names keyed by
 * the section title. initViewModel runs in onAttach so the view model exists before onViewCreated
 * observes it and calls getData.
 */
package com.biz.crm.base

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.entity.ReactFilterEntity
import com.biz.crm.event.ProductTierEntity
import com.biz.event.FilterEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus

class ReactFilterFLFragment : BaseLiveDataFragment<ReactFilterViewModel>(){

    /**
     * This is the backing list of the outer adapter, so loaded tiers reach the screen by setting
     * data on its entries and then calling notifyDataSetChanged.
     */
    var filterList: ArrayList<ReactFilterEntity>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_react_filter, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(ReactFilterViewModel::class.java)
    }

    /**
     * The LiveData observer dismisses this progress view when any result arrives, including a null
     * one.
     */
    fun getData() {
        showProgressView()
        mViewModel.getProductTier(emptyMap())
    }

    /**
     * Nulls the data of every section after level, up to index 2. getOrNull skips indices the list
     * lacks, so with one section and level 0 only a redraw happens.
     */
    private fun clearData(level: Int) {
        for (i in level+1..2) {
            adapter?.data?.getOrNull(i)?.data = null
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unselects every entry in the first section and then redraws, so no label stays highlighted.
     */
    fun reset() {
        showProgressView()
        adapter?.data?.getOrNull(0)?.data?.let {
            for (it in it) {
                it.select = false
            }
        }
        clearData(level = 0)
        dismissProgressView()
    }

    private var adapter : BaseQuickAdapter<ReactFilterEntity, BaseViewHolder>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        filterList = arrayListOf(ReactFilterEntity("品牌"))
        getView()!!.findViewById<Button>(R.id.btn_1).setOnClickListener {
            reset()
            EventBus.getDefault().post(FilterEvent(true))
        }

        getView()!!.findViewById<Button>(R.id.btn_2).setOnClickListener {
            EventBus.getDefault().post(FilterEvent().apply {
                // Only entries with select set are sent. For example, if tiers A, B and C are
                // loaded and only B was clicked, the list holds just B's productName. With no
                // adapter or no data, the list is empty.
                filter = hashMapOf("品牌" to (adapter?.data?.getOrNull(0)?.data?.filter { it.select }?.map { it.productName } ?: ArrayList()))
            })
        }

        val rv = getView()!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(requireContext())
        adapter = object : BaseQuickAdapter<ReactFilterEntity, BaseViewHolder>(R.layout.fragment_react_filter_item, filterList) {
            override fun convert(helper: BaseViewHolder?, item: ReactFilterEntity?) {
                // Sections with null or empty data are hidden, so the single section stays GONE
                // until the first load fills it.
                if(item?.data.isNullOrEmpty()) {
                    helper?.itemView?.visibility = View.GONE
                } else {
                    helper?.itemView?.visibility = View.VISIBLE
                }
                helper?.setText(R.id.tv_title, item?.title)
                helper?.run {
                    getView<RecyclerView>(R.id.rv2)?.run {
                        isNestedScrollingEnabled = false

                        // Reuse the nested adapter if one is already attached
                        val adapter = adapter
                        // Rows are recycled, so a row that already has a nested adapter just
                        // receives the new data. Only a row's first bind sets the grid and creates
                        // the adapter.
                        if (adapter is BaseQuickAdapter<*, *>) {
                            (adapter as? BaseQuickAdapter<ProductTierEntity, BaseViewHolder>)?.setNewData(item?.data)
                        } else {
                            layoutManager = GridLayoutManager(requireContext(), 2)
                            this.adapter = object : BaseQuickAdapter<ProductTierEntity, BaseViewHolder>(R.layout.fragment_react_filter_item_item, item?.data) {
                                override fun convert(helper: BaseViewHolder?, item: ProductTierEntity?) {
                                    helper?.getView<TextView>(R.id.tv2)?.run {
                                        text = item?.productName
                                        isSelected = item?.select ?: false
                                        // The click flips the view's selected state and copies it
                                        // into the entity, so the selection survives rebinds and
                                        // is what the apply button reads.
                                        setOnClickListener {
                                            isSelected = !it.isSelected
                                            item?.select = isSelected
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        rv.adapter = adapter
        getData()

        // Only the first section receives the result; a null result leaves the list unchanged.
        mViewModel.getProductTierListLiveData.observe(viewLifecycleOwner, Observer<List<ProductTierEntity>>{
            dismissProgressView()
            if (it != null) {
                filterList?.getOrNull(0)?.let { entity ->
                    entity.data = it
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
