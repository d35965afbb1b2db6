/*
 * When the supplier list arrives, this hides the progress view. For a non-null list, it inserts an
 * entry built from the current row's customer id and name at index 0, then shows a bottom sheet of
 * terminal names.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer

import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder

class SupplierObserver(internal val fragment: StoreManageEditNewFragment)
    : Observer<MutableList<SupplierListEntity>> {
    override fun onChanged(data: MutableList<SupplierListEntity>?) {
        fragment.dismissProgressView()
        data?.let { dataList ->
            dataList.add(0, SupplierListEntity(fragment.currentStoreAddParamEntity?.customerId,
                    fragment.currentStoreAddParamEntity?.customerName))
            BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0,
                    dataList.map { it.terminalName },
                    SupplierItemClickListener(dataList, this))
        }
    }
}
