/*
 * Stores picture metadata as nullable strings: file path, creation time, orientation, latitude and
 * longitude.
 */
package com.biz.crm.entity

import com.google.gson.annotations.SerializedName

/**
 * SerializedName makes Gson map funX to the JSON key "fun". Every field defaults to an empty
 * string rather than null.
 */
data class PicMetaEntity(
    @SerializedName("fun")
    var funX: String? = "",
    var imgFunName: String? = "",
    var filePath: String? = "",
    var imageCreateTime: String? = "",
    var orientation: String? = "",
    var latitude: String? = "",
    var longitude: String? = ""
)
