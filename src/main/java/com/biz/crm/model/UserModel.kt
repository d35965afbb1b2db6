/*
 * Gathers the account and session calls: login, password reset and change, pre-login and version
 * checks, menus, position switching, location points and notices. Most requests use the default
 * base of requestJson, while the forgotten-password and EXPH5 password calls pass their own base
 * URL. Only login and sign-out have side effects in their reply chains. A successful login stores
 * the user in Global, and sign-out clears LocationCache, so code that reads the user from Global
 * relies on login's stream having emitted.
 */
package com.biz.crm.model

import android.os.Build
import com.biz.crm.config.Global
import com.biz.crm.config.baseChangePasswordUrl
import com.biz.crm.config.baseForgetPasswordUrl
import com.biz.crm.entity.LoginUser
import com.biz.crm.entity.MenuEntity
import com.biz.crm.entity.NoticeEntity
import com.biz.crm.entity.PreLoginEntity
import com.biz.crm.entity.UserEntity
import com.biz.crm.entity.VersionEntity
import com.biz.crm.net.RestRequest
import com.biz.http.BasePaging
import com.biz.http.LocationCache
import com.biz.http.ResponseJson
import com.biz.http.RestMethodEnum
import com.biz.util.LogUtil
import com.biz.util.Maps
import com.biz.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.reflect.TypeToken
import rx.Observable

object UserModel {

    private const val TEST_IMEI = "test"

    /**
     * 登录
     */
    fun login(userName: String?, password: String?): Observable<ResponseJson<UserEntity>> {
        // The device identifier from Utils.getWholeImei is sent in the login body and is also
        // written to the log.
        val imei = Utils.getWholeImei()
        LogUtil.print("imei:$imei")
        // Besides the credentials, the body carries device facts: the OS as "Android " plus
        // Build.VERSION.RELEASE (for example "Android 11"), the model from DeviceUtils and the
        // version code from AppUtils.
        return RestRequest
                .builder<ResponseJson<UserEntity>>()
                .url("loginController.do?loginApp")
                .addBody("username", userName)
                .addBody("password", password)
                .addBody("imei", imei)
                .addBody("phoneSystem", "Android " + Build.VERSION.RELEASE)
                .addBody("phoneModel", DeviceUtils.getModel())
                .addBody("appVersion", AppUtils.getAppVersionCode())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<UserEntity>>() {}.type)
                .requestJson()
                .map { r ->
                    if (r.isOk) {
                        // Only a reply with isOk reaches here. A failed reply passes through map
                        // unchanged and leaves Global as it was.
                        val user = r.obj
                        // Takes the first position whose isMain equals 0 and copies its
                        // positionLevel into currentPositionLevel. The break makes later matches
                        // ignored, and if nothing matches, the field keeps the value parsed from
                        // the reply.
                        for (entity in user.positionVos) {
                            if (entity.isMain == 0) {
                                user.currentPositionLevel = entity.positionLevel
                                break
                            }
                        }
                        // setUser runs inside map, so it happens only when the Observable emits,
                        // and always after the level has been set.
                        Global.user = user
                    }
                    // Returns the same reply object, so subscribers receive the original
                    // ResponseJson whether or not login succeeded.
                    r
                }
    }

    /**
     * 重置密码
     */
    fun forgetPassword(username: String?): Observable<ResponseJson<LoginUser>> {
        // Uses baseForgetPasswordUrl instead of the default base. findUser below targets the same
        // base and parses into the same LoginUser type.
        return RestRequest.builder<ResponseJson<LoginUser>>()
                .url("/basis/PasswordAction/sfa/retrieve/reset")
                .addBody("username", username)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<LoginUser>>() {
                }.type)
                .requestJson(baseForgetPasswordUrl)
    }

    /**
     * 查询用户信息
     */
    fun findUser(username: String?): Observable<ResponseJson<LoginUser>> {
        return RestRequest.builder<ResponseJson<LoginUser>>()
                .url("/basis/PasswordAction/sfa/retrieve/findUser")
                .addBody("username", username)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<LoginUser>>() {
                }.type)
                .requestJson(baseForgetPasswordUrl)
    }

    /**
     * 获取预登录信息
     */
    fun findSfaAppLogin(): Observable<ResponseJson<PreLoginEntity>> {
        // Sends no body fields, and the query string is part of the url value exactly as written.
        return RestRequest.builder<ResponseJson<PreLoginEntity>>()
                .url("kernel/knlSigninLoginController/findSfaappLogin?1=1")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<PreLoginEntity>>() {
                }.type)
                .requestJson()
    }


    /**
     * 版本更新检查版本
     */
    fun checkVersion(currentVsCode: String?): Observable<ResponseJson<VersionEntity>> {
        // appType is always the literal ANDROID, so only currentVsCode changes between calls.
        return RestRequest.builder<ResponseJson<VersionEntity>>()
                .url("/sfaapi/tsVersionController/checkVersion")
                .addBody("currentVsCode", currentVsCode)
                .addBody("appType", "ANDROID")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<VersionEntity>>() {
                }.type)
                .requestJson()
    }

    /**
     * 退出登录，并清除位置缓存
     */
    fun signOut(): Observable<ResponseJson<*>> {
        return RestRequest.builder<ResponseJson<*>>()
                .url("/loginController.do?signOut")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<*>>() {
                }.type)
                .requestJson()
                .map { json ->
                    LocationCache.getInstance().clearCache()
                    // The cache is cleared for every emitted reply, whether or not it reports
                    // success, and the reply is passed on unchanged.
                    json
                }
    }

    /**
     * 商品页菜单详情
     *
     * @return 商品页面剩余的菜单入口
     */
    @JvmStatic
    fun findProductInfoByPage(): Observable<ResponseJson<MenuEntity>> {
        // Returns the product page's menu entries. The menu property below returns all entries and
        // parses into the same MenuEntity type.
        return RestRequest.builder<ResponseJson<MenuEntity>>()
                .url("/sfaapi/sfaApi/orderApiController/findProductInfoByPage")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<MenuEntity>>() {
                }.type)
                .requestJson()
    }

    /**
     * 获取App菜单入口
     *
     * 所有菜单入口
     */
    @JvmStatic
    val menu: Observable<ResponseJson<MenuEntity>>
        get() = RestRequest.builder<ResponseJson<MenuEntity>>()
                .url("/sfaapi/sfaapi/permissionController/getPermissionByUserId")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<MenuEntity>>() {
                }.type)
                .requestJson()

    /**
     * 切换为主任职
     */
    @JvmStatic
    fun changeTmPosition(userId: String, id: String): Observable<ResponseJson<Any>> {
        // userId and id go into both the query string and the POST body. For example, userId "7"
        // and id "3" give changeTmPosition&userId=7&id=3.
        return RestRequest.builder<ResponseJson<Any>>()
                .url("tmPositionController.do?changeTmPosition&userId=$userId&id=$id")
                .addBody("userId", userId)
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<Any>>() {
                }.type)
                .requestJson()
    }

    /**
     * 修改用户密码
     */
    fun changeUserPassword(username: String?, oldPas: String?, newPas: String?): Observable<ResponseJson<*>> {
        // The keys here are username, oldPas and newPas. changeTmPasswordApp sends the same three
        // inputs as userName, password and newpassword.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/sfaapi/sfaApi/userCenterApiController/changeUserPassword")
                .addBody("username", username)
                .addBody("oldPas", oldPas)
                .addBody("newPas", newPas)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<*>>() {
                }.type)
                .requestJson()
    }

    /**
     * 修改用户密码2(内部)
     */
    fun changeTmPasswordApp(username: String?, oldPas: String?, newPas: String?): Observable<ResponseJson<*>> {
        // Targets the .do endpoint on the default base. The old password goes under the key
        // password and the new one under newpassword.
        return RestRequest.builder<ResponseJson<*>>()
                .url("tmUserController.do?changeTmPasswordApp")
                .addBody("userName", username)
                .addBody("password", oldPas)
                .addBody("newpassword", newPas)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<*>>() {
                }.type)
                .requestJson()
    }

    /**
     * 修改用户密码 EXPH5
     */
    fun changePasswordEXPH5(xpp_access_token: String?, oldPas: String?, newPas: String?): Observable<ResponseJson<*>> {
        // A GET with body fields against baseChangePasswordUrl. The token is sent under
        // xpp_access_token, with oldPwd and newPwd as the other keys.
        return RestRequest.builder<ResponseJson<*>>()
                .url("/oauth-server/chgPwd")
                .addBody("xpp_access_token", xpp_access_token)
                .addBody("oldPwd", oldPas)
                .addBody("newPwd", newPas)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(object : TypeToken<ResponseJson<*>>() {
                }.type)
                .requestJson(baseChangePasswordUrl)

    }


    /**
     * 添加位置
     */
    @JvmStatic
    fun addPoints(longitude: String?, latitude: String?): Observable<ResponseJson<*>> {
        // Coordinates are sent as the strings given, so the caller sets their format and
        // precision.
        return RestRequest.builder<ResponseJson<*>>()
                .url("sfaapi/sfaApi/tsWorkTrackApiController/addPoints")
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<*>>() {
                }.type)
                .requestJson()
    }

    /** 通知
     */
    @JvmStatic
    fun getKnlNoticeByPage(noticeTitle: String): Observable<ResponseJson<BasePaging<NoticeEntity>>> {
        // The title is wrapped in a map and sent under the single key param, so the body is
        // nested, with param holding noticeTitle.
        val map = Maps.newHashMap<String, String>()
        map["noticeTitle"] = noticeTitle
        // No page or rows fields are added, unlike the other paged list calls in these models.
        return RestRequest.builder<ResponseJson<BasePaging<NoticeEntity>>>()
                .url("/sfaapi/sfaApi/tsNoticeApiController/getKnlNoticeByPage")
                .addBody("param", map)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(object : TypeToken<ResponseJson<BasePaging<NoticeEntity>>>() {
                }.type)
                .requestJson()
    }
}
