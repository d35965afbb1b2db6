/*
 * Reacts to a loaded equipment page by hiding the progress indicator and listing each item's name
 * in a bottom sheet. It hands the same page to EquipmentItemClickListener so picks map back to
 * items.
 */
package com.biz.crm.ui.device.delivery

import android.arch.lifecycle.Observer

import com.biz.crm.ui.device.bean.EquipmentBean
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.BasePaging

/**
 * 获取设备信息成功
 */
class EquipmentObserver(val fragment: EditDeliveryFragment) : Observer<BasePaging<EquipmentBean>> {
    override fun onChanged(paging: BasePaging<EquipmentBean>?) {

        // Progress is hidden before anything else, even when paging is null, and in that case the
        // sheet opens empty.
        fragment.setProgressVisible(false)

        val list = ArrayList<String>()
        paging?.list?.forEach {
            list.add(it.name)
        }

        /**
         * 显示底部对话框
         */
        BottomSheetDialogHolder.createDialog(
                fragment.requireContext(),
                0,
                list,
                EquipmentItemClickListener(this, paging)
        )
    }
}
