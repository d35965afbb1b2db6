/*
 * Mutable, non-null request fields pairing an impact and terminal with one step's four photo URLs.
 */
package com.biz.crm.entity

data class ImpactStepReqEntity(
    var impactId:Int,
    var terminalCode: String,
    var shelfPhotoUrl:String,
    var endframePhotoUrl:String,
    var stackPhotoUrl:String,
    var freezerPhotoUrl:String,
    var stepCode:Int,
)
