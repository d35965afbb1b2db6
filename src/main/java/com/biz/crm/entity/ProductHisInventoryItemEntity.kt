package com.biz.crm.entity

/**
 * 库存盘点 item
 */
class ProductHisInventoryItemEntity(var id: String?, var num: String?,
                                    var otherId: String?, var productCode: String?, var productName: String?,
                                    var productType: String?, var productionTime: String?, var stroeAgeInfo: String?,
                                    var createDate: String?, var createName: String?)
