package com.biz.crm.store;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.AppTest;
import com.biz.crm.Start;
import com.biz.http.LocationCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;


import static com.biz.crm.store.StoreScreens.containing;
import static com.biz.crm.store.StoreScreens.exactly;
import static com.biz.crm.store.StoreScreens.inputs;
import static com.biz.crm.store.StoreScreens.press;
import static com.biz.crm.store.StoreScreens.pressContaining;
import static com.biz.crm.store.StoreScreens.pressInDialog;
import static com.biz.crm.store.StoreScreens.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h4000dp")
public class StoreCheckTest extends AppTest {
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "31.2381");
        System.setProperty("crm.location.lon", "121.4791");
        System.setProperty("crm.location.address", "上海市黄浦区南京东路300号");
        System.setProperty("crm.location.province", "上海市");
        System.setProperty("crm.location.city", "上海市");
        System.setProperty("crm.location.district", "黄浦区");
        // the phone already holds a fix from earlier use, as the lists read the located city when they open
        LocationCache.getInstance().setLocation(31.2381, 121.4791, "上海市黄浦区南京东路300号", "上海市", "上海市", "黄浦区", "南京东路街道");
    }

    /**
     * The check list and a store's steps in turn: the store-in photo, a display check, the stock
     * age, the SKU check, then the store-out step's rectification rule and submit.
     */
    @Test
    public void storeCheckStepsAndSubmit() throws Exception {
        Activity list = openMenu(login(), "门店检查");
        Activity check = reopen(list);
        press(check, "离店拍照");
        assertEquals("请先进行门头照部分", toast());

        press(check, "进店拍照");
        Activity in = next(check);
        shoot(in);
        press(in, "签到");
        assertEquals("提交成功", toast());
        Map<String, Object> photo = last("checkPhoto");
        assertEquals("0", photo.get("receiveType"));
        assertEquals("S3001", photo.get("terminalId"));
        assertTrue(String.valueOf(photo.get("pictureList")).contains("upload/"));

        check = reopen(list);
        press(check, "陈列检查");
        Activity acts = next(check);
        pressContaining(acts, "冬季堆头陈列");
        Activity display = next(acts);
        press(display, "是");
        shoot(display);
        press(display, "确定");
        assertEquals("提交成功", toast());
        Map<String, Object> shown = last("displayCheck");
        assertEquals("S3001", shown.get("visitId"));
        assertEquals("1", shown.get("performStatus"));
        assertTrue(String.valueOf(shown.get("actPics")).contains("upload/"));

        check = reopen(list);
        press(check, "铺货货龄");
        Activity stock = next(check);
        View month = exactly(stock.getWindow().getDecorView(), "生产年月");
        ((View) month.getParent()).findViewById(id(stock, "text2")).performClick();
        Start.settle();
        pressInDialog("2026-11");
        pressInDialog("确定");
        press(stock, "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> age = last("stockAge");
        assertEquals("S3001", age.get("visitId"));
        assertTrue(String.valueOf(age.get("details")).contains("productDate=2026-11"));

        check = reopen(list);
        press(check, "SKU铺货");
        Activity sku = next(check);
        View row = containing(sku.getWindow().getDecorView(), "安慕希原味酸奶");
        while (((View) row.getParent()).findViewById(id(sku, "skuEtCost")) == null) row = (View) row.getParent();
        row = (View) row.getParent();
        ((TextView) row.findViewById(id(sku, "skuEtCost"))).setText("6.5");
        ((TextView) row.findViewById(id(sku, "skuEtNum"))).setText("3");
        Start.settle();
        press(sku, "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> distribution = last("skuDistribution");
        assertEquals("S3001", distribution.get("terminalId"));
        String rows = String.valueOf(distribution.get("tsDistributionList"));
        assertTrue(rows, rows.contains("安慕希原味酸奶205g") && rows.contains("6.5") && !rows.contains("金典"));

        check = reopen(list);
        press(check, "离店拍照");
        Activity out = next(check);
        TextView remark = inputs(out.getWindow().getDecorView()).get(0);
        remark.setText("货架需补货");
        Start.settle();
        press(out, "提交");
        assertEquals("整改类型和整改事项必须同时填写或同时不填写", toast());
        press(out, "陈列不规范");
        press(out, "提交");
        Map<String, Object> submitted = last("checkPhoto");
        assertEquals("1", submitted.get("receiveType"));
        assertEquals("cl", submitted.get("saleChoiceInfo"));
        assertEquals("货架需补货", submitted.get("remarkInfo"));
        // the store-out photo is kept beside the store-in one
        assertEquals(photo, server.records("checkPhoto").get(0));
        assertEquals("0", photo.get("receiveType"));
    }

    /** Signing in farther from the store than the set radius is refused with the distance. */
    @Test
    public void storeInPhotoFarFromTheStoreIsRefused() throws Exception {
        System.setProperty("crm.location.lat", "31.2500");
        Activity list = openMenu(login(), "门店检查");
        Activity check = reopen(list);
        press(check, "进店拍照");
        Activity in = next(check);
        shoot(in);
        press(in, "签到");
        assertNotNull(containing(dialog().getWindow().getDecorView(), "超出"));
        assertTrue(server.records("checkPhoto").isEmpty());
    }

    /** Supervision check opens the same list; its history shows the stores' checks. */
    @Test
    public void supervisionCheckHistory() throws Exception {
        Activity list = openMenu(login(), "督导检查");
        assertNotNull(containing(list.getWindow().getDecorView(), "联华超市"));
        press(list, "历史记录");
        Activity history = next(list);
        String screen = Start.screen(history);
        assertTrue(screen.contains("联华超市(西藏中路店)"));
        pressContaining(history, "联华超市");
        Activity done = next(history);
        screen = Start.screen(done);
        assertTrue(screen.contains("进店拍照"));
    }

    /** Opens the store's check from the list again, as it reloads its steps. */
    private Activity reopen(Activity list) throws Exception {
        pressContaining(list, "好又多便利店");
        return next(list);
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", "com.biz.crm");
    }

    private Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        assertTrue("no " + kind, all.size() > 0);
        return all.get(all.size() - 1);
    }
}
