package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity

/**
 * Makes the row current and asks for the "terminal_level" dictionary; the dictionary observer
 * writes the pick into the row's terminal level.
 */
class LevelClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.getDataDicByDictTypePath("terminal_level")
        }
    }
}
