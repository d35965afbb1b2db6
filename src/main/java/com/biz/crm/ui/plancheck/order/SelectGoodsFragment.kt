/*
 * Shows a paged list of goods from PlanCheckListViewModel, lets the user tick items and posts the
 * ticked ones as a list of GoodsEntity on the default EventBus before closing. search builds the
 * query from the tag filters, the search key, the current page and two intent extras. Results
 * arrive on terminalPage and go through handleData into the adapter, after which the select-all
 * box is recomputed. Row clicks and the select-all box both write each item's isSelect, which is
 * the only selection state the submit button reads.
 */
package com.biz.crm.ui.plancheck.order

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.GoodsListEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import kotlinx.android.synthetic.main.fragment_select_goods_search_filter_layout.*
import kotlinx.android.synthetic.main.item_select_goods_layout.view.*

import org.greenrobot.eventbus.EventBus

class SelectGoodsFragment : BaseLazySearchReactFilterListFragment<PlanCheckListViewModel>() {

    /**
     * Holds whether every loaded row is selected; it is posted after each row toggle and each new
     * page, and its observer mirrors the value into cbSelect.
     */
    private val cartCheckAllLiveData = MutableLiveData<Boolean>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is set up here so that mViewModel exists before initView and search use
        // it.
        initViewModel(PlanCheckListViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_select_goods_search_filter_layout, container, false)
    }

    override fun initView() {
        setTitle("选择商品")

        mSuperRefreshManager.recyclerView.adapter = CommonAdapter<GoodsListEntity>(
            R.layout.item_select_goods_layout,
            object : CommonAdapter.OnItemConvertable<GoodsListEntity> {
                override fun convert(helper: BaseViewHolder, item: GoodsListEntity) {
                    with(helper) {
                        setText(R.id.text_line_1_left, item.productInfoName.getNonNullString())
                            .setText(R.id.text_line_2_right, item.productInfoCode.getNonNullString())
                            .setText(R.id.text_line_3_right, item.unitName.getNonNullString())
                        // The row checkbox only mirrors item.isSelect; taps are handled on the
                        // whole row, so the item and its box always change together.
                        itemView.checkBox.isClickable = false
                        itemView.checkBox.isChecked = item.isSelect
                        itemView.onClick {
                            itemView.checkBox.isChecked = !item.isSelect
                            item.isSelect = !item.isSelect
                            // For example, with two of three rows selected, ticking the third
                            // posts true and cbSelect becomes checked.
                            cartCheckAllLiveData.postValue(isSelectedAll())
                        }
                    }
                }
            }
        ).also {
            mAdapter = it
        }
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        addReactFragment()

        mViewModel.terminalPage.observe(this, Observer {
            handleData(it)
            // A newly appended page of unselected items makes this false, so the select-all box
            // clears.
            cartCheckAllLiveData.postValue(isSelectedAll())
        })

        cartCheckAllLiveData.observe(this, Observer {
            cbSelect.isChecked = it!!
        })

        button.onClick {
            // If the adapter data is not a list, the click does nothing.
            val goodsList = (mAdapter?.data as? List<GoodsListEntity>)?.filter { it.isSelect } ?: return@onClick
            if (goodsList.isEmpty()) {
                ToastUtils.showLong("请先选择商品")
                return@onClick
            }

            val list = goodsList.map {
                GoodsEntity().apply {
                    goodsName = it.productInfoName
                    goodsCode = it.productInfoCode
                    unitCode = it.unitCode
                    unitName = it.unitName
                    // Each picked good starts with boxNum 1.0 and num 0, and carries the customer
                    // fields of its list row.
                    boxNum = 1.0
                    num = 0
                    customerId = it.customerId
                    customerName = it.customerName
                    customerCode = it.customerCode
                }
            }
            // The raw List is posted, so subscribers receive it by its List type.
            EventBus.getDefault().post(list)
            finish()
        }

        cbSelect.onClick {
            (mAdapter.data as? MutableList<GoodsListEntity>)?.forEach {
                // Copies cbSelect's checked state to every loaded item; notifyDataSetChanged then
                // re-runs convert so each row box is redrawn.
                it.isSelect = cbSelect.isChecked
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    // True when every loaded item is selected (also when the list is empty)
    private fun isSelectedAll(): Boolean {
        var allSelect = true
        (mAdapter.data as? MutableList<GoodsListEntity>)?.forEach {
            // Once false, allSelect stays false; an empty or non-list adapter leaves it true.
            if (!allSelect || !it.isSelect) {
                allSelect = false
            }
        }
        return allSelect;
    }

    override fun lazyLoad() {

    }

    override fun search() {
        // Filter values are looked up by tag label; a missing key or a value that is not a list is
        // passed as null.
        val productInfoBrandIds = tagFilter["品牌"] as? MutableList<String>
        val productInfoPackIds = tagFilter["包装"] as? MutableList<String>
        val productInfoClassIds = tagFilter["系列"] as? MutableList<String>

        // The two intent extras, KEY_ID and KEY_CODE, pass through getNonNullString before they go
        // into the query.
        mViewModel.queryProductInfoList(
            productInfoBrandIds,
            productInfoClassIds,
            searchKey,
            currentPage,
            productInfoPackIds,
            intent.getStringExtra("KEY_ID").getNonNullString(),
            intent.getStringExtra("KEY_CODE").getNonNullString()
        )
    }
}
