/*
 * Wraps the app's server calls for login, session, account settings, menus, notices and work
 * tracking as static methods. Each method builds a RestRequest with a path, form fields, an HTTP
 * method and a Gson TypeToken that tells the parser which ResponseJson shape to produce, then
 * returns the resulting rx Observable. Two calls add side effects in a map step: login stores the
 * parsed user in Global, and signOut clears LocationCache. changePasswordEXPH5 sends its request
 * to a separate base URL taken from UrlConfig.
 */
package com.biz.crm.model;

import android.os.Build;

import com.biz.crm.config.Global;
import com.biz.crm.config.UrlConfig;
import com.biz.crm.entity.MenuEntity;
import com.biz.crm.entity.NoticeEntity;
import com.biz.crm.entity.PositionEntity;
import com.biz.crm.entity.PreLoginEntity;
import com.biz.crm.entity.UserEntity;
import com.biz.crm.entity.VersionEntity;
import com.biz.crm.net.RestRequest;
import com.biz.http.BasePaging;
import com.biz.http.LocationCache;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import rx.Observable;

/**
 * Holds no instance state; every method is static and independent, so callers subscribe to
 * whichever Observable they need.
 */
public class UserModel {
    //测试
    private static final String TEST_IMEI = "test";

    /**
     * 登录
     */
    public static Observable<ResponseJson<UserEntity>> login(String userName, String password) {
        // The IMEI is read once per call, printed to the log and then sent in the body.
        String imei = Utils.getWholeImei();
        LogUtil.print("imei:" + imei);
        // Besides the credentials, the body carries device details: the OS label is built as
        // "Android " plus the release string, for example "Android 11".
        return RestRequest.Companion.builder()
                .url("loginController.do?loginApp")
                .addBody("username", userName)
                .addBody("password", password)
                .addBody("imei", imei)
                .addBody("phoneSystem", "Android " + Build.VERSION.RELEASE)
                .addBody("phoneModel", DeviceUtils.getModel())
                .addBody("appVersion", AppUtils.getAppVersionCode())
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<UserEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // The user is stored only on an OK response; a failed login passes through
                    // unchanged and leaves Global as it was.
                    if (r.isOk()) {
                        UserEntity user = r.obj;
                        // 取主岗位的级别作为当前岗位级别
                        for (PositionEntity entity : user.positionVos) {
                            // Takes the level of the first position whose isMain() returns 0 and
                            // stops there, so later matches are ignored; if none matches,
                            // currentPositionLevel keeps whatever value the parsed entity already
                            // had.
                            if (entity.isMain() == 0) {
                                user.currentPositionLevel = entity.getPositionLevel();
                                break;
                            }
                        }
                        // Global is updated inside the stream, so other code reading Global sees
                        // the new user as soon as this map step runs for a subscriber.
                        Global.INSTANCE.setUser(user);
                    }
                    // The original response is returned, so subscribers still see the status and
                    // message alongside the stored user.
                    return r;
                });
    }

    /**
     * findSfaappLogin
     */
    public static Observable<ResponseJson<PreLoginEntity>> findSfaAppLogin() {
        // Sends no body fields; the path carries a fixed query string.
        return RestRequest.Companion.builder()
                .url("kernel/knlSigninLoginController/findSfaappLogin?1=1")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<PreLoginEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 检查版本更新
     */
    public static Observable<ResponseJson<VersionEntity>> checkVersion(String currentVsCode) {
        // The app type is always "ANDROID", so the server compares currentVsCode against Android
        // releases.
        return RestRequest.Companion.builder()
                .url("/sfaapi/tsVersionController/checkVersion")
                .addBody("currentVsCode", currentVsCode)
                .addBody("appType", "ANDROID")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<VersionEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 用户退出
     */
    public static Observable<ResponseJson> signOut() {
        // The response is parsed as a raw ResponseJson with no typed payload.
        return RestRequest.Companion.builder()
                .url("/loginController.do?signOut")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson()
                .map(r -> {
                    // The location cache is cleared for every response that reaches this step, OK
                    // or not; an error signal from the request would skip it.
                    LocationCache.getInstance().clearCache();
                    return r;
                });
    }

    /**
     * 获取产品数据库所有产品信息
     */
    public static Observable<ResponseJson<MenuEntity>> findProductInfoByPage() {
        // Parsed as ResponseJson of MenuEntity, the same type that getMenu uses.
        return RestRequest.Companion.builder()
                .url("/sfaapi/sfaApi/orderApiController/findProductInfoByPage")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<MenuEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 获取权限菜单
     */
    public static Observable<ResponseJson<MenuEntity>> getMenu() {
        // No user id is sent; the endpoint name suggests the server identifies the user from the
        // session.
        return RestRequest.Companion.builder()
                .url("/sfaapi/sfaapi/permissionController/getPermissionByUserId")
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<MenuEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 切换组织
     */
    public static Observable<ResponseJson<Object>> changeTmPosition(String userId, String id) {

        // userId and id are sent twice, appended to the query string and also added as body
        // fields.
        return RestRequest.Companion.builder()
                .url("tmPositionController.do?changeTmPosition&userId=" + userId + "&id=" + id)
                .addBody("userId", userId)
                .addBody("id", id)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson();
    }

    /**
     * 新版改密码方法
     */
    public static Observable<ResponseJson> changeUserPassword(String username, String oldPas, String newPas) {
        // Uses the field names username, oldPas and newPas; changeTmPasswordApp sends the same
        // three values under different names.
        return RestRequest.Companion.builder()
                .url("/sfaapi/sfaApi/userCenterApiController/changeUserPassword")
                .addBody("username", username)
                .addBody("oldPas", oldPas)
                .addBody("newPas", newPas)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 旧版改密码方法
     */
    public static Observable<ResponseJson> changeTmPasswordApp(String username, String oldPas, String newPas) {
        // The same inputs are mapped to userName, password and newpassword for this endpoint.
        return RestRequest.Companion.builder()
                .url("tmUserController.do?changeTmPasswordApp")
                .addBody("userName", username)
                .addBody("password", oldPas)
                .addBody("newpassword", newPas)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 新版改密码方法
     */
    public static Observable<ResponseJson> changePasswordEXPH5(String xpp_access_token, String oldPas, String newPas) {
        // Uses GET, and requestJson gets the base URL from UrlConfig instead of the default one,
        // so the path is resolved against that host.
        return RestRequest.Companion.builder()
                .url("/oauth-server/chgPwd")
                .addBody("xpp_access_token", xpp_access_token)
                .addBody("oldPwd", oldPas)
                .addBody("newPwd", newPas)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson(UrlConfig.Companion.getInstance().getBaseChangePasswordUrl());
    }

    /**
     * 上传工作轨迹点
     */
    public static Observable<ResponseJson> addPoints(String longitude, String latitude) {
        // Coordinates are passed as strings exactly as given, with no parsing or range check here.
        return RestRequest.Companion.builder()
                .url("sfaapi/sfaApi/tsWorkTrackApiController/addPoints")
                .addBody("longitude", longitude)
                .addBody("latitude", latitude)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestJson();
    }

    /**
     * 获取通知列表
     */
    public static Observable<ResponseJson<BasePaging<NoticeEntity>>> getKnlNoticeByPage(String noticeTitle) {
        // The title filter goes into a nested map, so it is sent under the single body key param.
        Map<String, String> param = Maps.newHashMap();
        param.put("noticeTitle", noticeTitle);
        // The payload is a BasePaging of NoticeEntity, but no page number or size is added to the
        // request.
        return RestRequest.Companion.builder()
                .url("/sfaapi/sfaApi/tsNoticeApiController/getKnlNoticeByPage")
                .addBody("param",param)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<NoticeEntity>>>() {
                }.getType())
                .requestJson();
    }
}
