/*
 * Holds app-wide constants and a user property backed by LocationCache: reading parses the cached
 * JSON, while writing saves the JSON and copies the token into authorization.
 */
package com.biz.crm.config

import com.biz.crm.entity.UserEntity
import com.biz.http.LocationCache
import com.biz.util.GsonUtil
import com.google.gson.reflect.TypeToken

object Global {
    /**分页数量*/
    const val PAGE_SIZE = 20

    /**文件上传超时*/
    const val UPLOAD_FILE_TIME_OUT_TIME: Long = 5000
    const val UPLOAD_FILE_TIME_OUT_TIME_30S: Long = 30000
    const val UPLOAD_FILE_TIME_OUT_TIME_LONG: Long = 120000

    var user: UserEntity?
        get() {
            // Falls back to a new UserEntity, so reads never return null.
            return GsonUtil.fromJson(LocationCache.getInstance().userInfo, object : TypeToken<UserEntity>() {}.type)?:UserEntity()
        }
        set(mUser) {
            // Assigning null changes nothing.
            if (mUser != null) {
                LocationCache.getInstance().seteUserInfo(GsonUtil.toJson(mUser))
                LocationCache.getInstance().authorization = mUser.token
            }
        }


}
