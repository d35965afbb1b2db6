/*
 * One section of a display agreement creation form, holding a title, sort order, type, hint and
 * isMust value. Its option items are kept in list and tempList, and attached images in piclist.
 * Each section is tagged with its visit and display type.
 */
package com.biz.crm.entity

class DisplayAgreementCreateEntity(var dateType: String?,
                                   var hint: String?,
                                   var isMust: Int?,
                                   var isShowInputText: String?,
                                   var list: List<DisplayAgreementCreateItemEntity>?,
                                   var tempList: List<DisplayAgreementCreateItemEntity>?,
                                   var piclist: List<ImageEntity>?,
                                   var sort: Int?,
                                   var title: String?,
                                   var type: String?,
                                   var displayType: String?,
                                   var visitId: String?)
