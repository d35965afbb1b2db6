/*
 * After checkModify allows it, a click marks this row current, shows progress and queries child
 * positions for the user's first position with isMain 0, sending an empty id when no such position
 * is found.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.config.Global
import com.biz.crm.entity.StoreAddParamEntity

class ChildPositionClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.queryChildPositionByPositionId(
                mapOf("positionId" to (Global.user?.positionVos?.firstOrNull {
                    it.isMain == 0
                }?.id ?: ""))
            )
        }
    }
}
