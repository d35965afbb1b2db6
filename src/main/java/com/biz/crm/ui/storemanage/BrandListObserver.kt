/*
 * Once brands arrive, hides the progress view and opens a multi-choice bottom sheet over them. The
 * user's confirmed selection is stored as the store's brand list and the list adapter is
 * refreshed.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import com.biz.crm.entity.BrandChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder

internal class BrandListObserver(private val fragment: StoreManageEditNewFragment) : Observer<List<BrandChooseEntity>?> {

    override fun onChanged(list: List<BrandChooseEntity>?) {
        fragment.dismissProgressView()
        if (list != null) {
            MultiBottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, list, object : MultiBottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(data: List<IMultiChooseEntity>?) {
                    if (data != null) {
                        // The selected brands are copied into a new list. A null selection
                        // keeps the previous brands.
                        fragment.currentStoreAddParamEntity?.storeBrandList = ArrayList(data.filterIsInstance<BrandChooseEntity>())
                        fragment.adapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }
}
