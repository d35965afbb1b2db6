/*
 * Fetches a terminal's sales stats through PlanCheckModel and publishes the result to
 * statSaleDataLiveData for StoreDistributionFragment.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.StoreDistributionEntity
import com.biz.crm.model.PlanCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreDistributionViewModel : BaseViewModel() {

    var statSaleDataLiveData = MutableLiveData<StoreDistributionEntity>()

    fun statSaleDataInfos(terminalCode: String?) {
        submitRequest(PlanCheckModel.statSaleDataInfos(terminalCode),
                Action1<ResponseJson<StoreDistributionEntity>> {
                    // Only a successful response updates the LiveData, posting it.obj; failures go
                    // to sendError and emit nothing.
                    if (it.isOk) {
                        statSaleDataLiveData.postValue(it.obj)
                    } else {
                        sendError(it)
                    }
                })
    }
}
