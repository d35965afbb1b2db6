package com.biz.crm.entity

//新品或陈列产品
class GoodsListEntity(val productInfoName: String? ="", //	商品分类名称	字符串
                      val productInfoCode: String? ="", //	商品分类代码	字符串
                      val saleUnit: String? ="", //	销售单位名称	字符串
                      val unitName: String? ="", //	销售单位名称	字符串
                      val unitCode: String? ="", //	销售单位代码	字符串
                      var isSelect:Boolean=false, //是否被选中
                      var customerId:String?="", //所属经销商id
                      var customerCode:String?="", //所属经销商code
                      var customerName:String?=""  //所属经销商名称
)
