/*
 * Opens a bottom-sheet menu of brand ad dict values from the main shelves entity, or an empty menu
 * when the entity or its ads are null. A pick shows the value in the ads view and saves the ad,
 * with no score recalculation.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import rx.functions.Action1

/**
 * 展示区域：弹出品牌广告菜单
 */
class BrandAdsDialogAction(private val listener: BrandAdsClickListener) : Action1<Boolean> {

    override fun call(b: Boolean) {
        listener.apply {
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                fragment.mViewModel.mBrewingShelvesMainItemsEntity?.brandAds?.map { it.dictValue }
                    ?: ArrayList(),
                object : BottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?, v: View?, position: Int
                    ) {
                        // The item is looked up in brandAds by position, not from the adapter, so
                        // it relies on the menu listing the ads in the same order.
                        fragment.mViewModel.mBrewingShelvesMainItemsEntity?.brandAds?.get(
                            position
                        )?.let {

                            fragment.mBrewingAdsView?.mText2?.text = it.dictValue.toString()
                            fragment.mViewModel.userBrandAds = it
                        }
                    }
                })
        }
    }
}
