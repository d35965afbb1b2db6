/*
 * Lets the user pick products for a stock-age check from a paged, searchable list with brand,
 * series and packaging filters. search() turns the current filter tags, page and search key into a
 * request on the view model. Results arrive through terminalPage, are merged with rows already
 * ticked, and are handed to the paging base class. Selection lives in each ProductListEntity's
 * isSelect flag, which row taps or the select-all box change. The Add button returns the ticked
 * entities both on LiveEventBus under KEY_LIST and as the activity result.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.GoodsPaging
import com.biz.crm.entity.ProductListEntity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.jeremyliao.liveeventbus.LiveEventBus

open class StorageAgeGoodsSelectFragment : BaseLazySearchReactFilterListFragment<StorageAgeGoodsSelectViewModel>() {
    companion object {
        /**
         * Event-bus channel on which the chosen products are posted as an ArrayList of
         * ProductListEntity.
         */
        val KEY_LIST = "KEY_LIST"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StorageAgeGoodsSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择商品")
        mAdapter = CommonAdapter(R.layout.item_goods_select_fragment, object : CommonAdapter.OnItemConvertable<ProductListEntity> {
            override fun convert(holder: BaseViewHolder, entity: ProductListEntity) {
                holder.setText(R.id.itemGoodsListFragmentTvTitle, entity.productInfoName)
                        .setText(R.id.itemGoodsListFragmentTvCode, "产品编码:${entity.productInfoCode}")
                        .setText(R.id.itemGoodsListFragmentTvUnit, "单位:${entity.saleUnit}")
                val cb = holder.getView<CheckBox>(R.id.itemGoodsListFragmentCb)
                // The checkbox only mirrors entity.isSelect; taps go to the row listener, which
                // flips the flag and rebinds that row.
                cb.isClickable = false
                cb.isChecked = entity.isSelect
                holder.itemView.setOnClickListener {
                    entity.isSelect = !entity.isSelect
                    mAdapter.notifyItemChanged(holder.layoutPosition)
                }
            }
        })
        mSuperRefreshManager.recyclerView!!.adapter = mAdapter
        val itemAnimator = mSuperRefreshManager.recyclerView!!.itemAnimator
        if (itemAnimator is DefaultItemAnimator) {
            // Without this, each notifyItemChanged from a tap would cross-fade the row.
            itemAnimator.supportsChangeAnimations = false
        }

        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.isEnableRefresh = true
        mSuperRefreshManager.autoRefresh()

        mViewModel.terminalPage.observe(this, Observer<GoodsPaging?> {
            if (it != null) {
                if (currentPage == 1) {
                    // Keep already selected items at the top of the first page
                    val oldList = (mAdapter?.data as? List<ProductListEntity>)?.filter { it.isSelect }
                    oldList?.run {
                        for (entity in oldList) {
                            // Removal relies on ProductListEntity equality, so a ticked product
                            // that the server returns again appears once: ticked A, B and a page
                            // of C, A gives A, B, C.
                            if (it.list?.contains(entity) == true) {
                                (it.list as MutableList).remove(entity)
                            }
                        }
                        (it.list as MutableList?)?.addAll(0, oldList)
                    }
                }
                // The second argument is true while the rows held after this page, say 20, are
                // fewer than the server total, say 35; a missing total counts as 0.
                handlePageData(it.list, (if (currentPage == 1) 0 else mAdapter.data.size) + (it.list?.size ?: 0) < it.total?.toInt()?:0)
            }
            // Both spinners are stopped whether or not data came back.
            mSuperRefreshManager.finishRefresh()
            mSuperRefreshManager.finishLoadMore()
        })

        // Because attachToRoot is true, the bar is appended to contentLl and the returned view is
        // contentLl itself.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.goods_select_bottom, findViewById<ViewGroup>(R.id.contentLl), true)

        //全选
        view.findViewById<CheckBox>(R.id.goodsSelectBottomCb).setOnCheckedChangeListener { buttonView, isChecked ->
            mAdapter.data.forEach {
                (it as? ProductListEntity)?.isSelect = isChecked
            }
            mAdapter.notifyDataSetChanged()
        }

        view.findViewById<TextView>(R.id.goodsSelectBottomTvAdd).setOnClickListener {
            // An empty selection only shows a toast; otherwise the same ticked entities are sent
            // twice, each time as a new ArrayList copy, and the screen then closes.
            val list = (mAdapter?.data as? List<ProductListEntity>)?.filter { it.isSelect }
            if (list != null) {
                if (list.isEmpty()) {
                    ToastUtils.showLong("请先选择商品")
                } else {
                    //往事件总线分发消息
                    LiveEventBus.get(KEY_LIST).post(ArrayList(list))
                    // Result code 200 with the list under KEY_VALUE serves callers that started
                    // this screen for a result.
                    requireActivity().setResult(200, Intent().putParcelableArrayListExtra("KEY_VALUE", ArrayList(list)))
                    finish()
                }
            }
        }

        addReactFragment()
    }

    private fun initFilterBrand(data: List<BrandEntity>?) {
        // Rebuilds the filter map from scratch, mapping each brand's name to its code under the 品牌
        // key.
        filters.clear()
        data?.let {
            val brand = HashMap<String, Any>()
            data.forEach {
                brand["${it.productName}"] = "${it.productCode}"
                brand["isMuilt"] = true
            }
            filters["品牌"] = brand
        }
        updateFilerData(filters)
    }

    override fun lazyLoad() {
    }


    override fun search() {
        // Tag values are typed Any; a key that is missing or not a list becomes null and is passed
        // to the request as null.
        val brandParam = tagFilter["品牌"] as? List<String>
        val packParam = tagFilter["包装"] as? List<String>
        val typeParam = tagFilter["系列"] as? List<String>
        // A missing KEY_ID extra is sent as an empty customer id.
        mViewModel.findProductInfoByPage(intent?.getStringExtra("KEY_ID")?:"", currentPage, searchKey, brandParam, typeParam, packParam)
    }
}
