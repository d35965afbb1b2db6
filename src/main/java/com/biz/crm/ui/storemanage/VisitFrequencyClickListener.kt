/*
 * After checkModify allows it, a click marks this row current, shows progress and loads the
 * dictionary entries under the visit-frequency type path.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreAddParamEntity

class VisitFrequencyClickListener(

    private val converter: StoreAddParamAdapter,

    private val item: StoreAddParamEntity

) : View.OnClickListener {

    override fun onClick(view: View?) {
        converter.fragment.checkModify(item) {
            converter.fragment.currentStoreAddParamEntity = item
            converter.fragment.showProgressView()
            converter.fragment.mViewModel.getDataDicByDictTypePath("Frequency_of_visits")
        }
    }
}
