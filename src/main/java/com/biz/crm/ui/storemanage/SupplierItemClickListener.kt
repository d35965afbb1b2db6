/*
 * Handles a tap in the supplier picker by copying the chosen supplier's name and id into the
 * fragment's current row, then redrawing all rows. Built by SupplierListObserver for the store-add
 * rows, or by SupplierObserver for the store-edit rows.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.SupplierListEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SupplierItemClickListener(
    private val list: List<SupplierListEntity>,
    private val observer: SupplierListObserver?
) : BottomSheetDialogHolder.OnItemClickListener {
    private var editObserver: SupplierObserver? = null

    constructor(list: MutableList<SupplierListEntity>, observer: SupplierObserver) : this(list, null) {
        editObserver = observer
    }

    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
        val content = adapter?.data?.get(i) as? String
        content?.let {
            // Index i lines up with list because the labels were mapped from it in order. Index 0
            // is the entry the observer built from the row's own customer.
            observer?.let { o ->
                o.fragment.currentEntity?.supplyName = it
                o.fragment.currentEntity?.supplyId = list[i].id
                o.fragment.mAdapter?.notifyDataSetChanged()
            }
            editObserver?.let { o ->
                o.fragment.currentStoreAddParamEntity?.supplierName = it
                o.fragment.currentStoreAddParamEntity?.supplierCode = list[i].id
                o.fragment.adapter?.notifyDataSetChanged()
            }
        }
    }
}
