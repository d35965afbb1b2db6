/*
 * Loads home page data and exposes it through LiveData: the notice page, the menu tiles built from
 * the menu endpoint, a watermark string, a confirmed position change and an impact id. Every
 * request goes through submitRequest. Most callbacks first check for response codes 201 and 401;
 * those codes are posted on the event bus under TAG_TOKEN_LOSE, and handling stops there. The
 * notice and menu loads keep their last results in fields. When one load fails, it reposts the
 * other's cached value before reporting the error, so observers still get what is already loaded.
 */
package com.biz.crm.ui.home;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.R;
import com.biz.crm.config.MenuUrlConfig;
import com.biz.crm.entity.MenuEntity;
import com.biz.crm.entity.NoticeEntity;
import com.biz.crm.model.ImpactModel;
import com.biz.crm.model.UserModel;
import com.biz.http.BasePaging;
import com.biz.util.Lists;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import rx.functions.Action1;

/**
 * 首页 VM
 */

public class HomeViewModel extends BaseViewModel {

    /**
     * Event bus key on which the 201 and 401 response codes are posted.
     */
    private static final String TAG_TOKEN_LOSE = "token_lose";
    public MutableLiveData<BasePaging<NoticeEntity>> noticePage = new MutableLiveData<>();
    /**
     * Last notice page received; getHomeMenu reposts it when the menu request fails.
     */
    BasePaging<NoticeEntity> noticePageEntity;

    public MutableLiveData<List<HomeAndMyMenuEntity>> homeMenus = new MutableLiveData<>();
    /**
     * Last converted menu list; getKnlNoticeByPage reposts it when the notice request fails.
     */
    List<HomeAndMyMenuEntity> homeMenuList;

    //水印
    public MutableLiveData<String> watermarkLiveData = new MutableLiveData<>();

    public MutableLiveData<String> changeTmPositionLiveData = new MutableLiveData<>();

    public MutableLiveData<Integer> impactIdLiveData = new MutableLiveData<>();


    /**
     * Turns server menu entries into tiles by matching functionUrl against MenuUrlConfig entries
     * and attaching an icon. Unmatched entries are dropped, order is kept, and several urls share
     * one icon. For example, entries with the KAOQINGGUANLI url, an unknown url and the
     * DAIBANSHIXIANG url yield two tiles, with vector_attendance_manage and then vector_todo. A
     * null or empty input gives an empty list.
     */
    private List<HomeAndMyMenuEntity> getHomeMenu(List<MenuEntity> list) {
        List<HomeAndMyMenuEntity> homeMenuEntityList = Lists.newArrayList();
        if (Lists.isNotEmpty(list)) {
            for (MenuEntity entity : list) {
                String functionUrl = entity.functionUrl;
                String functionName = entity.functionName;
                // TextUtils.equals treats two nulls as equal, so an entry with a null functionUrl
                // matches the first config whose getMenuUrl also returns null.
                if (TextUtils.equals(functionUrl, MenuUrlConfig.KAOQINGGUANLI.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.CHUCHAISHENQING.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_attendance_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.SHENPI.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.MOBILE_APPROVAL.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_approve_mamage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.JIXIAOMUBIAO.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_performance_goals));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANJIANCHA.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.AIJIANHE.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_check));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.DUDAOJIANCHA.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_check));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.JIHUABAIFANG.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.XIETONGBAIFANG.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.XINZENGJIHUA.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.JIHUABAIFANGKA.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.JIHUABAIFANGLT.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_plan_visit));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.JINGXIAOSHANGBAIFANG.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_dealer_visit));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.DAIBANSHIXIANG.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_todo));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.GONGZUORENWU.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_work_task));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.GONGZUOZONGJIE.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.GONGZUOGUIJI.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.PUHUOSHANGBAO.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.XIAOLIANGSHANGBAO.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.KUCUNSHANGBAO.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.JINGPINSHANGBAO.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_work_summary));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANGUANLI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.JINGXIAOSHANGGUANLI.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.KEHUGUANLI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_dealer_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.FEIYONGGUANLI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_cost_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.LINSHIBAIFANG.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.LINSHIBAIFANGKA.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.LINSHIBAIFANGLT.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANJIANCHANEW.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANJIANCHANEWKA.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANJIANCHANEWLT.getMenuUrl())) {
                    // Any of six urls from the LINSHIBAIFANG and MENDIANJIANCHANEW families
                    // reaches this branch, and all of them get vector_temp_visit.
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_temp_visit));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.YEDAIDINGDAN.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANDINGDAN.getMenuUrl())
                        || TextUtils.equals(functionUrl, MenuUrlConfig.CHANPINXINXI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_order_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.XINZENGMENDIAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_approve_mamage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.DINGDANGUANLI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_order_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.XUEXIAOXINZENG.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_add_school));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.TOUSUJIANYI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_suggest));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.SHEBEIPANDIAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_equipment_inventory));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.LIXIANTUPIAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_suggest));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.XIEYISHANGCHUAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_order_manage));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.DAIPANDIANMENDIAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_manage_green));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.DAIJIANMENDIAN.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_manage_red));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.SHEBEIGUANLI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_equipment_inventory));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.MENDIANCHONGJI.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_store_manage_red));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.FEIYONGQIANYUE.getMenuUrl())) {
                    homeMenuEntityList.add(new HomeAndMyMenuEntity(entity, R.drawable.vector_cost_manage));
                }
            }
        }
        return homeMenuEntityList;
    }

    /**
     * Uses the same matching as getHomeMenu but keeps only the BIKANBAN and WODEJIANGLI entries,
     * with mipmap icons. Both lists come from the same getMenu endpoint.
     */
    private List<HomeAndMyMenuEntity> getReportMenu(List<MenuEntity> list) {
        List<HomeAndMyMenuEntity> menuEntityList = Lists.newArrayList();
        if (Lists.isNotEmpty(list)) {
            for (MenuEntity entity : list) {
                String functionUrl = entity.functionUrl;
                String functionName = entity.functionName;
                if (TextUtils.equals(functionUrl, MenuUrlConfig.BIKANBAN.getMenuUrl())) {
                    menuEntityList.add(new HomeAndMyMenuEntity(entity, R.mipmap.ic_bikanban));
                } else if (TextUtils.equals(functionUrl, MenuUrlConfig.WODEJIANGLI.getMenuUrl())) {
                    menuEntityList.add(new HomeAndMyMenuEntity(entity, R.mipmap.ic_wodejiangli));
                }
            }
        }
        return menuEntityList;
    }


    public void getKnlNoticeByPage(String noticeType) {
        submitRequest(UserModel.getKnlNoticeByPage(noticeType), json -> {

            // Token-loss codes are checked before isOk, so those responses never reach noticePage
            // or sendError.
            if (json.code.equals("201") || json.code.equals("401")) {
                LiveEventBus.get(TAG_TOKEN_LOSE).post(json.code);
                return;
            }

            if (json.isOk()) {
                noticePageEntity = (BasePaging<NoticeEntity>) json.obj;
                noticePage.postValue(noticePageEntity);
            } else {
                // Null only until a menu load succeeds; until then, a failure sends only the
                // error.
                if (homeMenuList != null) {
                    homeMenus.postValue(homeMenuList);
                }
                sendError(json);
            }
        });
    }

    /**
     * 当两个字段都有值，才处理
     */
    private void handleHomeData() {
        // An empty menu list counts as missing, so a menu response with no recognised urls keeps
        // this from posting.
        if (noticePageEntity != null && Lists.isNotEmpty(homeMenuList)) {
            noticePage.postValue(noticePageEntity);
            homeMenus.postValue(homeMenuList);
        }
    }

    public void findProductInfoByPage() {
        submitRequest(UserModel.findProductInfoByPage(), json -> {
            boolean b = json.isOk();

        });
    }


    public void getHomeMenu() {
        submitRequest(UserModel.getMenu(), json -> {

            if (json.code.equals("201") || json.code.equals("401")) {
                LiveEventBus.get(TAG_TOKEN_LOSE).post(json.code);
                return;
            }

            if (json.isOk()) {
                // Replaces the cache even when the conversion yields an empty list.
                homeMenuList = getHomeMenu(json.objList);
                // postValue can be called from the request callback thread; if several posts
                // arrive before delivery, observers see only the last one.
                homeMenus.postValue(homeMenuList);
                watermarkLiveData.postValue(json.msg);
            } else {
                if (noticePageEntity != null) {
                    noticePage.postValue(noticePageEntity);
                }
                sendError(json);
            }
        });
    }

    /**
     * Calls the same menu endpoint as getHomeMenu but updates only the watermark. Failures other
     * than token loss are ignored, and the cached menu stays as it was.
     */
    public void updateWaterMarker() {
        submitRequest(UserModel.getMenu(), json -> {

            if (json.code.equals("201") || json.code.equals("401")) {
                LiveEventBus.get(TAG_TOKEN_LOSE).post(json.code);
                return;
            }

            if (json.isOk()) {
                watermarkLiveData.postValue(json.msg);
            }
        });
    }

    /**
     * Hands the report tiles to the callback instead of LiveData. The callback is not called on
     * token loss or on failure, so callers get nothing in those cases.
     */
    public void getReportMenu(Action1<List<HomeAndMyMenuEntity>> listAction1) {
        submitRequest(UserModel.getMenu(), json -> {

            if (json.code.equals("201") || json.code.equals("401")) {
                LiveEventBus.get(TAG_TOKEN_LOSE).post(json.code);
                return;
            }

            if (json.isOk()) {
                List<HomeAndMyMenuEntity> menuEntityList = getReportMenu(json.objList);
                listAction1.call(menuEntityList);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * Posts the requested position from the argument, not from the response, and only after the
     * server accepts it.
     */
    public void changeTmPosition(String userId, String position) {
        submitRequest(UserModel.changeTmPosition(userId, position), json -> {
            if (json.isOk()) {
                changeTmPositionLiveData.postValue(position);
            } else {
                sendError(json);
            }
        });
    }

    /**
     * Posts json.data cast to Integer. This callback has no token-loss check, and on failure it
     * passes only the message string to sendError, while the other requests pass the whole
     * response.
     */
    public void getImpactId() {
        submitRequest(ImpactModel.INSTANCE.getImpactId(), json -> {
            if (json.isOk()) {
                impactIdLiveData.postValue((Integer) json.data);
            } else {
                sendError(json.msg);
            }
        });
    }
}
