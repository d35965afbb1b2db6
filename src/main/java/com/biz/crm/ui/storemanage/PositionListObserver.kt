/*
 * Shows the position names in a bottom sheet once they load, and records the picked position as
 * the store's duty. On a pick, it also binds the click on the text17 view to the fragment's
 * oftenAction.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context

import com.biz.crm.entity.PositionIdEntity
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.R

class PositionListObserver(private val fragment: StoreAddLastInfoFragment) : Observer<List<PositionIdEntity>> {

    override fun onChanged(list: List<PositionIdEntity>?) {
        // The progress view is dismissed before the null check, so a null list still ends loading
        // but opens no dialog.
        fragment.dismissProgressView()
        list?.let {
            val context: Context = fragment.requireContext()
            BottomSheetDialogHolder.createDialog(context, 0, list.map { it.positionName }) { data, _ ->
                val dutyId = list[data?.first ?: return@createDialog].positionId
                fragment.mapStore["dutyId"] = dutyId

                fragment.mHolder?.viewHolder { holder, value ->
                    when (value) {
                        R.id.text17 -> holder.subscribeClick(fragment.oftenAction)
                    }
                }
            }
        }
    }
}
