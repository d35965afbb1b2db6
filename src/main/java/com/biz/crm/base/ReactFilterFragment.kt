/*
 * Shows three filter rows whose options load in cascade, each row's list being fetched from the
 * view model using what is selected in the row above, and posts the choices on the EventBus.
 * getData sends a tier request and records currentLevel. The LiveData observer then writes the
 * returned list into row currentLevel + 1, so responses must arrive in request order to land in
 * the right row. Rows without data are hidden, and clearData empties the rows below a level. The
 * confirm button posts each row's selected product codes keyed by its title, and the reset button
 * clears selections and posts FilterEvent(true).
 */
package com.biz.crm.base

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.ArrayMap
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
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.event.FilterEvent
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus

class ReactFilterFragment : BaseLiveDataFragment<ReactFilterViewModel>() {
    private var adapter: BaseQuickAdapter<ReactFilterEntity, BaseViewHolder>? = null
    var filterList: ArrayList<ReactFilterEntity>? = null
    /**
     * Level of the last getData call; -1 makes the next response fill row 0.
     */
    var currentLevel: Int = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_react_filter, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(ReactFilterViewModel::class.java)
    }

    // Level -1 loads the top tier; levels 0 and 1 load the tier below the selection made at that level.
    fun getData(level: Int) {
        // Only rows 0 and 1 have a row beneath them, so a tap in row 2 sends no request.
        if (level in -1..1) {
            if (level == -1) {
                showProgressView()
                mViewModel.getProductTier(emptyMap())
            } else {
                adapter?.data?.getOrNull(level)?.let {
                    it.data?.let {
                        val f = it.filter { it.select }
                        // With nothing selected at this level, the rows below are emptied instead
                        // of being queried with an empty code list.
                        if (f.isEmpty()) {
                            clearData(level)
                        } else {
                            showProgressView()
                            // At level 0 the third row is cleared too, since it came from the old
                            // second-row selection; at level 1 the response overwrites row 2
                            // directly.
                            if (level == 0) {
                                clearData(level)
                            }
                            // All selected codes of this level go in one request with the
                            // productLevel of the first selected entry, e.g. two selected brands
                            // give productCode = [codeA, codeB].
                            val map = ArrayMap<String, Any?>()
                            f.forEach {
                                map["productCode"] = f.map { it.productCode }
                                map["productLevel"] = f[0].productLevel
                            }
                            mViewModel.getProductTier(map)
                        }
                    }
                }
            }
            // The observer reads this when the response arrives to pick the target row.
            currentLevel = level
        }
    }

    /**
     * Nulls every row after level up to index 2: level 0 clears rows 1 and 2, level 1 clears row
     * 2, and convert then hides them.
     */
    private fun clearData(level: Int) {
        (level + 1..2).forEach { adapter?.data?.getOrNull(it)?.data = null }
        adapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Row order matches request levels, and the titles are reused as keys of the posted filter
        // map.
        filterList = arrayListOf(ReactFilterEntity("品牌"), ReactFilterEntity("系列"), ReactFilterEntity("包装"))
        getView()!!.findViewById<Button>(R.id.btn_1).setOnClickListener {
            reset()
            EventBus.getDefault().post(FilterEvent(true))
        }
        getView()!!.findViewById<Button>(R.id.btn_2).setOnClickListener {
            EventBus.getDefault().post(FilterEvent().apply {
                // Each row contributes the codes of its selected entries, or an empty list when
                // the row has no data.
                filter = hashMapOf("品牌" to (adapter?.data?.getOrNull(0)?.data?.filter { it.select }?.map { it.productCode }
                        ?: arrayListOf()), "系列" to (adapter?.data?.getOrNull(1)?.data?.filter { it.select }?.map { it.productCode }
                        ?: arrayListOf()), "包装" to (adapter?.data?.getOrNull(2)?.data?.filter { it.select }?.map { it.productCode }
                        ?: arrayListOf()))
            })
        }
        val rv = getView()!!.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(requireContext())
        adapter = object : BaseQuickAdapter<ReactFilterEntity, BaseViewHolder>(R.layout.fragment_react_filter_item, filterList) {
            override fun convert(helper: BaseViewHolder?, item: ReactFilterEntity?) {
                // Rows are hidden rather than removed, so row positions stay equal to filter
                // levels, which getData relies on.
                if (item?.data.isNullOrEmpty()) {
                    helper?.itemView?.visibility = View.GONE
                } else {
                    helper?.itemView?.visibility = View.VISIBLE
                }
                helper?.setText(R.id.tv_title, item?.title)
                val rv2 = helper?.getView<RecyclerView>(R.id.rv2) ?: return
                rv2.isNestedScrollingEnabled = false
                // A recycled holder already has an inner adapter, so only its data is swapped and
                // the layout manager and decoration are not added again.
                val adapter = rv2.adapter as? BaseQuickAdapter<ProductTierEntity, BaseViewHolder>
                adapter?.apply { setNewData(item?.data);return }
                rv2.layoutManager = GridLayoutManager(requireContext(), 2)
                rv2.adapter = object : BaseQuickAdapter<ProductTierEntity, BaseViewHolder>(R.layout.fragment_react_filter_item_item, item?.data) {
                    override fun convert(innerHelper: BaseViewHolder?, item: ProductTierEntity?) {
                        innerHelper?.getView<TextView>(R.id.tv2)?.let {
                            it.text = item?.productName
                            // Selection is stored on the entity, so it survives rebinding of the
                            // grid.
                            it.isSelected = item?.select ?: false
                            it.setOnClickListener {
                                it.isSelected = !it.isSelected
                                item?.apply { select = it.isSelected }
                                // The outer row position serves as the level, so a tap in row 0
                                // reloads row 1.
                                getData(helper!!.layoutPosition)
                            }
                        }
                    }
                }
                rv2.addItemDecoration(SpaceItemDecoration(Utils.dip2px(requireContext(), 2f)))
            }
        }
        rv.adapter = adapter
        getData(-1)
        // Results are written into filterList, the same list backing the adapter, and the whole
        // list is redrawn.
        mViewModel.getProductTierListLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.apply {
                filterList?.getOrNull(currentLevel + 1)?.apply {
                    data = it
                    adapter?.notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * Only row 0 is deselected; the lower rows are dropped by clearData(0) along with their
     * selections.
     */
    fun reset() {
        showProgressView()
        adapter?.data?.getOrNull(0)?.data?.forEach { it.select = false }
        clearData(0)
        dismissProgressView()
    }
}
