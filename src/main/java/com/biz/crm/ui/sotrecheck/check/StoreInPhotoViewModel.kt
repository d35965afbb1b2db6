/*
 * Holds the requests used by the store-in photo flow: saving a check with photos and location,
 * loading terminal info by check and receive type, loading one dictionary list, and a sign
 * validation call. Each method passes a model request to submitRequest and publishes the result to
 * its own LiveData. The first three methods route failures to sendError. chechSignValidate posts
 * every response, successful or not. No call order is required, but observers must be attached to
 * read the results.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.ImageEntity
import com.biz.crm.entity.TerminalInfoTypeEntity
import com.biz.crm.model.CommonModel
import com.biz.crm.model.StoreCheckModel
import com.biz.http.ResponseJson
import rx.functions.Action1

class StoreInPhotoViewModel : BaseViewModel() {

    var saveSuccess: MutableLiveData<Boolean> = MutableLiveData()

    var terminalInfoTypeLiveData: MutableLiveData<TerminalInfoTypeEntity> = MutableLiveData()


    /**
     * unitListLiveData is a val, so observers can never be left on a replaced instance, unlike the
     * var fields above.
     */
    val unitListLiveData: MutableLiveData<List<DictTypeEntity>> = MutableLiveData()

    /**
     * Carries the whole response, including failures, because chechSignValidate never checks isOk.
     * Observers must test the result themselves.
     */
    var chechSignValidateSuccess: MutableLiveData<ResponseJson<*>> =
        MutableLiveData()

    /**
     * latitude/longitude and lat/lng are two separate coordinate pairs. They are passed through
     * with address exactly as given, along with the photo list.
     */
    fun saveStoreInPhoto(
        checkDate: String?, id: String?, terminalId: String,
        receiveType: String?, picList: List<ImageEntity>, latitude: String?,
        longitude: String?, lat: String?, lng: String?, address: String?
    ) {
        submitRequest(
            StoreCheckModel.saveStoreInPhoto(
                checkDate,
                id,
                receiveType,
                terminalId,
                picList,
                latitude, longitude, lat, lng, address
            ),
            Action1 { responseJson ->
                if (responseJson.isOk) {
                    saveSuccess.postValue(true)
                } else {
                    sendError(responseJson)
                }
            })
    }


    fun getTerminalInfoByType(checkId: String?, receiveType: String?) {
        submitRequest(
            StoreCheckModel.getTerminalInfoByType(checkId, receiveType),
            Action1 { r ->
                if (r.isOk) {
                    // r.obj is posted as is, so observers of terminalInfoTypeLiveData may receive
                    // null.
                    terminalInfoTypeLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            })
    }


    /**
     * 根据字典类型获取数据字典列表
     */
    fun getDataDicByDictType() {
        // The dictionary type is fixed to "modify_location", so this method always loads that one
        // list into unitListLiveData.
        submitRequest(
            CommonModel.getDataDicByDictType("modify_location"),
            Action1 { r ->
                if (r.isOk) {
                    unitListLiveData.postValue(r.obj)
                } else {
                    sendError(r)
                }
            })
    }


    fun chechSignValidate(map: Map<String, Any?>) {
        // The explicit type argument lets the callback accept a response of any payload type and
        // post it unchanged.
        submitRequest(
            StoreCheckModel.chechSignValidate(map as Map<String, Any>), Action1<ResponseJson<*>> { r -> chechSignValidateSuccess.postValue( r) })
    }


}
