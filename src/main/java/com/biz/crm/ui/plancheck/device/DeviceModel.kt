/*
 * Builds the network requests used by the device stock-check screens, each one returned by
 * RestRequest as an Rx Observable of a parsed ResponseJson. Each builder is given its target type
 * through an anonymous TypeToken subclass, because generic type arguments are erased at runtime
 * and the subclass keeps the full type for Gson. The detail and device-model requests are POSTs to
 * the dealer-visit controller. The customer and terminal lookup is a GET that carries the name as
 * its only parameter.
 */
package com.biz.crm.ui.plancheck.device

import com.biz.crm.entity.ConfigDictEntity
import com.biz.crm.entity.CustTerminalEntity
import com.biz.crm.entity.DeviceDetailEntity
import com.biz.crm.net.RestRequest
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.google.gson.reflect.TypeToken
import rx.Observable

object DeviceModel {

    // 获取设备盘点详情
    fun getDeviceCheckInfo(id: String?,visitId: String?=""): Observable<ResponseJson<DeviceDetailEntity>> {
        // visitId defaults to an empty string for callers without a visit, and a null argument is
        // handed to addBody as it is.
        return RestRequest.builder<ResponseJson<DeviceDetailEntity>>()
                .url("/sfaapi/tsDealerVisitController/getDeviceCheckInfo")
                .addBody("id", id)
                .addBody("visitId", visitId)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<DeviceDetailEntity>>() {}.type)
                .requestJson()
    }

    // 获取设备型号列表
    fun getDeviceModelList(): Observable<ResponseJson<ConfigDictEntity>> {
        // This request has no body fields; it only names the URL, method and result type.
        return RestRequest.builder<ResponseJson<ConfigDictEntity>>()
                .url("/sfaapi/tsDealerVisitController/getDeviceModelList")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<ConfigDictEntity>>() {}.type)
                .requestJson()
    }

    // 获取客户信息及对应终端信息列表
    fun getTerminalAndCustInfo(customerName: String?): Observable<ResponseJson<List<CustTerminalEntity>>> {
        // The reply is a list, so the TypeToken spells out List<CustTerminalEntity> inside
        // ResponseJson.
        return RestRequest.builder<ResponseJson<List<CustTerminalEntity>>>()
                .url("/sfaapi/sfaApi/tsStoreCheckApiController/getTerminalAndCustInfo")
                .addBody("customerName", customerName)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<List<CustTerminalEntity>>>() {}.type)
                .requestJson()
    }
}
