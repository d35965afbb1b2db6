/*
 * Plain holder of twelve nullable string fields with no defaults, so every value must be passed
 * when it is built. Unlike StoreAddParamEntity, it is not Parcelable.
 */
package com.biz.crm.entity

class StoreDetailEntity(var terminalCode: String?, var terminalName: String?, var linkman: String?, var linkmanPhone: String?,
                        var province: String?, var city: String?, var area: String?, var extChar3: String?,
                        var extChar9: String?, var extChar6: String?, var address: String?, var channelType: String?)
