/*
 * Shows a searchable, paged list of stores and returns the store the user taps. initView wires the
 * adapter, starts the first refresh and observes StoreSelectViewModel.storeListLiveData, whose
 * pages go to handlePageData. search builds the query from the current page, the search text and
 * any chosen filter tags, then calls queryStoreList. A tapped row is handed back two ways, as an
 * activity result and as an EventBus post, before the screen closes.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.entity.StorePaging
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus

class StoreSelectFragment : BaseLazySearchFilterListFragment<StoreSelectViewModel>() {

    /**
     * The view model is created here so that mViewModel exists before initView observes it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(StoreSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择门店")
        mAdapter =
            CommonAdapter(R.layout.item_store_select_fragment, object : CommonAdapter.OnItemConvertable<StoreListEntity> {
                // Each bound row sets its texts and subscribes a click handler that selects this
                // row's entity.
                override fun convert(holder: BaseViewHolder, entity: StoreListEntity) {
                    holder.setText(R.id.itemShopManagerFragmentTvTitle, entity.terminalName)
                        .setText(R.id.itemShopManagerFragmentTvCode, "客户编码:${entity.terminalCode}")
                        .setText(R.id.itemShopManagerFragmentTvLocation, "客户地址:${entity.address}")

                    RxUtil.click(holder.itemView).subscribe {
                        // The entity is put under "KEY_VALUE" as a Parcelable, so StoreListEntity
                        // must implement Parcelable or this cast throws.
                        requireActivity().setResult(200, Intent().apply {
                            putExtra("KEY_VALUE", entity as Parcelable)
                        })
                        // The same entity is also posted on EventBus, so subscribers get the
                        // choice even if they do not read the activity result.
                        EventBus.getDefault().post(entity)
                        finish()
                    }
                }
            }) as CommonAdapter<*>
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        // autoRefresh starts the first load, which reaches search with the first page.
        mSuperRefreshManager.autoRefresh()

        mViewModel.storeListLiveData.observe(this, Observer<StorePaging<StoreListEntity>> { handlePageData(it) })

        // Both the filter button and the filter frame are hidden, although initFilter still
        // defines filter groups.
        filter.visibility = View.GONE
        mFilterFrameHolder.visibility = View.GONE
    }

    /**
     * Left empty because initView already starts loading through autoRefresh.
     */
    override fun lazyLoad() {

    }

    override fun initFilter() {
        // Each group maps a label to the value that search later reads back from tagFilter, so
        // each value's type must match the type search checks for.
        filters["是否费用"] = LinkedHashMap<String, Any>().apply {
            put("是", true)
            put("否", false)
        }
        filters["是否活动"] = LinkedHashMap<String, Any>().apply {
            put("是", true)
            put("否", false)
        }
        filters["距离范围"] = LinkedHashMap<String, Any>().apply {
            put("500M内", 0.5)
            put("1KM内", 1.0)
            put("2KM内", 2.0)
        }
    }

    /**
     * A tag is used only if its value has the expected type: Boolean for the first two groups and
     * Double for distance. Anything else stays null. For example, choosing "1KM内" gives distance =
     * 1.0 while isFee and isAct stay null.
     */
    override fun search() {
        var isFee: Boolean? = null
        var isAct: Boolean? = null
        var distance: Double? = null
        if (tagFilter.containsKey("是否费用")) {
            tagFilter["是否费用"]?.let {
                if (it is Boolean) {
                    isFee = it
                }
            }
        }
        if (tagFilter.containsKey("是否活动")) {
            tagFilter["是否活动"]?.let {
                if (it is Boolean) {
                    isAct = it
                }
            }
        }
        if (tagFilter.containsKey("距离范围")) {
            tagFilter["距离范围"]?.let {
                if (it is Double) {
                    distance = it
                }
            }
        }

        mViewModel.queryStoreList(mapOf(
            "page" to currentPage,
            "terminalName" to searchKey,
            "isFee" to isFee,
            "isAct" to isAct,
            "distance" to distance
        ))
    }
}
