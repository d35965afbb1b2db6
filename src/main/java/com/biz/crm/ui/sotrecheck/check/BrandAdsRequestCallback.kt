/*
 * Runs after the shelves display data is requested: lists each brand ad's dictValue in a bottom
 * sheet and, when one is picked, shows its text in the ads row and stores the entry on the view
 * model.
 */
package com.biz.crm.ui.sotrecheck.check

import android.view.View
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import rx.functions.Action1

class BrandAdsRequestCallback(private val outer: BrandAdsClickListener) : Action1<Boolean> {
    override fun call(t: Boolean?) {
        val context = outer.outer.requireContext()
        val itemEntity = outer.outer.mViewModel.mBrewingShelvesMainItemsEntity
        // A missing entity or ads list gives an empty sheet rather than an error.
        val ads = itemEntity?.brandAds?.map { it.dictValue } ?: arrayListOf()
        BottomSheetDialogHolder.createDialog(context, 0, ads, object : BottomSheetDialogHolder.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // Index n selects the n-th brand ad, which matches the order the labels were built
                // in above.
                val adsEntity = outer.outer.mViewModel.mBrewingShelvesMainItemsEntity?.brandAds?.get(position)
                if (adsEntity != null) {
                    outer.outer.mBrewingAdsView?.mText2?.text = adsEntity.dictValue.toString()
                    // The whole entry is kept as userBrandAds, not just its text.
                    outer.outer.mViewModel.userBrandAds = adsEntity
                }
            }

        })
    }
}
