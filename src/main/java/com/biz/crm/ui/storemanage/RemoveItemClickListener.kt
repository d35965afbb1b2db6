/*
 * A click removes this row after checkModify, but only while the adapter holds two or more rows;
 * otherwise a long toast refuses.
 */
package com.biz.crm.ui.storemanage

import android.util.Log
import android.view.View
import com.biz.base.BaseViewHolder
import com.biz.crm.entity.StoreAddParamEntity
import com.blankj.utilcode.util.ToastUtils

class RemoveItemClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity,

    private val helper: BaseViewHolder

) : View.OnClickListener {

    override fun onClick(view: View?) {
        Log.e("here", "remove")
        if (converter.fragment.adapter?.data?.size != null && converter.fragment.adapter?.data?.size!! > 1) {
            converter.fragment.checkModify(item) {
                // The data index is one less than the holder's layout position, e.g. layout
                // position 3 removes item 2.
                converter.fragment.adapter?.remove(helper.layoutPosition - 1)
            }
        } else {
            ToastUtils.showLong("操作失败，至少保留一条对接关系")
        }
    }
}
