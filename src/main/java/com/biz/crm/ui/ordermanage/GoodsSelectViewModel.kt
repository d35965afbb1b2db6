/*
 * Holds the LiveData that the goods selection screens observe, and fills it from network requests.
 * Every query goes through submitRequest with a callback that posts the response on success and
 * passes it to sendError otherwise. The terminal and dealer goods queries both post into
 * terminalPage, so one observer serves either list and the latest response wins.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.MutableLiveData
import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.GoodsListEntity
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.GoodsModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.BasePaging
import rx.functions.Action1

class GoodsSelectViewModel : CommonViewModel() {
    var storeCheckBrand: MutableLiveData<List<BrandEntity>> = MutableLiveData()
    /**
     * postValue is used throughout, so request callbacks can set values from any thread and
     * observers are notified on the main thread.
     */
    var terminalPage: MutableLiveData<BasePaging<GoodsListEntity>> = MutableLiveData()

    /**
     * Shares its name with the property above; on success it posts the response's objList, not
     * obj.
     */
    fun storeCheckBrand() =
            submitRequest(StoreCheckModel.storeCheckBrand(), Action1 { json ->
                if (json.isOk()) storeCheckBrand.postValue(json.objList)
                else sendError(json)
            })

    /**
     * 查询终端商品(新)
     */
    fun queryProductInfoListNew(brand: List<String>? = null, series: List<String>? = null,
                                searchKey: String? = null, page: Int, packaging: List<String>? = null,
                                terminalCode: String? = null, costCode: String? = null) =
            submitRequest(GoodsModel.queryProductInfoListNew(brand, series, searchKey, page, packaging,
                    terminalCode, costCode), Action1 { r ->
                if (r.isOk()) terminalPage.postValue(r.obj)
                else sendError(r)
            })

    /**
     * 查询经销商商品
     */
    fun queryDealerProductInfoList(brand: List<String>? = null, series: List<String>? = null,
                                   searchKey: String? = null, page: Int, packaging: List<String>? = null,
                                   customerCode: String? = null) =
            submitRequest(GoodsModel.queryDealerProductInfoList(brand, series, searchKey, page, packaging,
                    customerCode), Action1 { r ->
                if (r.isOk()) terminalPage.postValue(r.obj)
                else sendError(r)
            })

    fun queryProductInfoList(brand: List<String>? = null, series: List<String>? = null,
                             searchKey: String? = null, page: Int, packaging: List<String>? = null,
                             terminalCode: String? = null) {
    }
}
