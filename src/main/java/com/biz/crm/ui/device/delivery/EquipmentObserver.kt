/*
 * Turns each equipment page delivered to it into a bottom-sheet picker of equipment names:
 * EquipmentBeanObserver for AddDeliveryFragment, EquipmentObserver for EditDeliveryFragment.
 */
package com.biz.crm.ui.device.delivery

import android.arch.lifecycle.Observer
import com.biz.crm.ui.device.bean.EquipmentBean
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.http.BasePaging

internal class EquipmentBeanObserver(val fragment:AddDeliveryFragment) : Observer<BasePaging<EquipmentBean>> {
    override fun onChanged(bean: BasePaging<EquipmentBean>?) {
        // The loading indicator is hidden first, because a result has arrived.
        fragment.setProgressVisible(false)
        val list = ArrayList<String?>()
        bean?.list?.forEach {
            list.add(it.name)
        }
        // A new sheet opens on every emission; a null page gives an empty list and is still handed
        // to the listener.
        BottomSheetDialogHolder.createDialog(
            fragment.requireContext(),
            0,
            list,
            EquipmentClickListener(this,bean)
        )
    }
}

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
