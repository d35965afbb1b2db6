/*
 * Holds the LiveData behind the goods selection screens and fills it from requests run through
 * submitRequest: product pages go to terminalPage, accessory pages to terminalPageFL, and brands
 * to storeCheckBrand. Each callback posts the response object when isOk holds and otherwise passes
 * the whole response to sendError. As a result, these methods post data only on success.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.BrandEntity
import com.biz.crm.entity.GoodsPaging
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.DistributorModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson

import rx.functions.Action1

class AccessoriesGoodsSelectViewModel : CommonViewModel() {

    var terminalPage = MutableLiveData<GoodsPaging>()

    var terminalPageFL = MutableLiveData<FlListModle>()

    var storeCheckBrand = MutableLiveData<List<BrandEntity>>()

    fun findProductInfoByPage(page: Int, searchKey: String?, brandType: List<String>?) {
        submitRequest(DistributorModel.findProductInfoByPage(page, searchKey, brandType?.toMutableList()),
                Action1 {
                    if (it.isOk) {
                        // postValue hands the value to the main thread, so the callback may run on
                        // any thread. Posts made in quick succession can merge, leaving observers
                        // with only the last page.
                        terminalPage.postValue(it.obj);
                    } else {
                        sendError(it)
                    }
                });
    }

    //辅料页面接口
    fun findProductInfoByPageFL(page: Int, searchKey: String?, brandType: List<String>?) {
        submitRequest(DistributorModel.findProductInfoByPageFL(page, searchKey, brandType?.toMutableList()),
                Action1 {
                    if (it.isOk) {
                        // The accessory screen observes this value and treats its list and total
                        // as one page.
                        terminalPageFL.postValue(it.obj);
                    } else {
                        sendError(it)
                    }
                });
    }

    fun storeCheckBrand(){
        submitRequest(StoreCheckModel.storeCheckBrand(),
                object : Action1<ResponseJson<BrandEntity>>{
                    override fun call(json: ResponseJson<BrandEntity>) {
                        if (json.isOk){
                            // Brands are read from objList, the list form of the response, not
                            // from obj as in the paged requests.
                            storeCheckBrand.postValue(json.objList)
                        }else{
                            sendError(json)
                        }
                    }
                })
    }

}
