/*
 * Opens the weekday multi-choice sheet for a row once its visit frequency is chosen. The row's
 * visitFrequencyCount is the number of days allowed; picking more shows VisitDateLimitToast. The
 * picked names are joined into the row's visitDate.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.DateChooseEntity
import com.biz.crm.entity.IMultiChooseEntity
import com.biz.crm.entity.StoreAddParamEntity
import com.biz.crm.viewholder.MultiBottomSheetDialogHolder
import com.blankj.utilcode.util.ToastUtils

class VisitDateClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            val key = item.visitFrequencyCount?.toIntOrNull()
            if (key == null) {
                ToastUtils.showLong("请先选择拜访频次")
                return
            }
            val days = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日").map { DateChooseEntity(it) }
            MultiBottomSheetDialogHolder.createDialog(converter.fragment.requireContext(), 0, days,
                object : MultiBottomSheetDialogHolder.OnItemClickListener {
                    override fun onItemClick(data: List<IMultiChooseEntity>?) {
                        if (data != null) {
                            item.visitDate = data.map { (it as DateChooseEntity).name }.joinToString()
                            converter.notifyDataSetChanged()
                        }
                    }
                }, key).setMaxBlock(VisitDateLimitToast(key))
        }
    }
}
