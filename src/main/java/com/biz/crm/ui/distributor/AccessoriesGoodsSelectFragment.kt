/*
 * Shows a paged list of products with checkboxes and hands the ticked ones back to the host
 * activity as its result, rather than through an event. initView builds the adapter and the bottom
 * bar and observes terminalPage. search requests the current page and search key with no brand
 * filter. Each entity's isSelect flag holds the selection, and the submit button reads it from the
 * adapter data.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProductListEntity
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder

class AccessoriesGoodsSelectFragment : BaseLazySearchFilterListFragment<AccessoriesGoodsSelectViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(AccessoriesGoodsSelectViewModel::class.java)
    }

    override fun initView() {
        setTitle("选择辅料")

        mAdapter = CommonAdapter<ProductListEntity>(R.layout.item_goods_select_fragment,
                object : CommonAdapter.OnItemConvertable<ProductListEntity> {
                    override fun convert(holder: BaseViewHolder, entity: ProductListEntity) {
                        holder.setText(R.id.itemGoodsListFragmentTvTitle, entity.productInfoName)
                                .setText(R.id.itemGoodsListFragmentTvCode, "产品编码:${entity.productInfoCode}")
                                .setText(R.id.itemGoodsListFragmentTvUnit, "单位:${entity.saleUnit}")
                        val checkBox = holder.getView<CheckBox>(R.id.itemGoodsListFragmentCb)
                        // Taps go to the whole row, which flips isSelect and rebinds the row, so
                        // the box never holds its own state.
                        checkBox.isClickable = false
                        checkBox.isChecked = entity.isSelect
                        holder.itemView.setOnClickListener {
                            entity.isSelect = !entity.isSelect
                            mAdapter.notifyItemChanged(holder.layoutPosition)
                        }
                    }
                })

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        val animator = mSuperRefreshManager.recyclerView.itemAnimator
        if (animator is DefaultItemAnimator) {
            // Without change animations, rebinding a tapped row does not flash it.
            animator.supportsChangeAnimations = false
        }
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.enableRefresh = true
        mSuperRefreshManager.autoRefresh()

        mViewModel.terminalPage
                .observe(this, Observer {
                    // The rows kept (none on page 1) plus the new page are compared with total,
                    // converted with toInt. For example, 40 loaded with total 35 gives false; a
                    // null page counts as 0.
                    handlePageData(it?.list, (if (currentPage == 1) 0 else mAdapter.data.size) + (it?.list?.size ?: 0) < (it?.total?.toInt() ?: 0))
                })

        val view = LayoutInflater.from(requireContext())
                .inflate(R.layout.goods_select_bottom, findViewById(R.id.contentLl) as ViewGroup, true)
        //全选
        view.findViewById<CheckBox>(R.id.goodsSelectBottomCb)
                .setOnCheckedChangeListener { _, isChecked ->
                    for (any in mAdapter.data) {
                        (any as? ProductListEntity)?.isSelect = isChecked
                    }
                    // Ticking "select all" changes only the rows loaded so far.
                    mAdapter.notifyDataSetChanged()
                }
        //返回所选
        view.findViewById<TextView>(R.id.goodsSelectBottomTvAdd)
                .setOnClickListener {
                    (mAdapter?.data as? List<ProductListEntity>)?.let {
                        val selList = it.filter {
                            it.isSelect
                        }
                        if (selList.isEmpty()) {
                            ToastUtils.showLong("请先选择商品")
                        } else {
                            // The caller must read result code 200 and the extra "KEY_VALUE".
                            // putParcelableArrayListExtra requires ProductListEntity to be
                            // Parcelable. The result is set before finish so that it travels back
                            // with the closing activity.
                            requireActivity().setResult(200, Intent().putParcelableArrayListExtra("KEY_VALUE", ArrayList(selList)))
                            finish()
                        }
                    }
                }

        showProgressView()
    }

    override fun search() {
        // The brand filter is always null on this screen, so the request never narrows by brand.
        val mBrand: List<String>? = null
        mViewModel.findProductInfoByPage(currentPage, searchKey, mBrand)
    }

    override fun lazyLoad() {
    }
}
