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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h4000dp")
public class StoreManageTest extends AppTest {
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "31.2350");
        System.setProperty("crm.location.lon", "121.4800");
        System.setProperty("crm.location.address", "上海市黄浦区福州路88号");
        System.setProperty("crm.location.province", "上海市");
        System.setProperty("crm.location.city", "上海市");
        System.setProperty("crm.location.district", "黄浦区");
        System.setProperty("crm.location.town", "南京东路街道");
        // the phone already holds a fix from earlier use, as the lists read the located city when they open
        LocationCache.getInstance().setLocation(31.2350, 121.4800, "上海市黄浦区福州路88号", "上海市", "上海市", "黄浦区", "南京东路街道");
    }

    /** The store list, a store's detail, the map of nearby stores with its add button, and stopping a ticked store. */
    @Test
    public void storeListDetailMapAndStop() throws Exception {
        Activity list = openMenu(login(), "门店管理");
        pressContaining(list, "华联便利店");
        Activity detail = next(list);
        String shown = Start.screen(detail);
        assertTrue(shown.contains("华联便利店(福州路店)"));

        press(list, "操作");
        pressInDialog("门店新增");
        Activity map = next(list);
        assertNull(toast());
        press(map, "新增门店");
        assertNotNull(exactly(next(map).getWindow().getDecorView(), "黄浦区"));

        tick(list, "可的便利店");
        press(list, "操作");
        pressInDialog("门店停用");
        Activity stop = next(list);
        press(stop, "确认提交");
        assertEquals("提交成功", toast());
        assertNull(byId("store", "S2002"));
    }

    /** Changing a store: a relation with two visits a week takes no third visit day. */
    @Test
    public void storeChangeRefusesExtraVisitDays() throws Exception {
        Activity list = openMenu(login(), "门店管理");
        tick(list, "华联便利店");
        press(list, "操作");
        pressInDialog("门店修改");
        Activity edit = next(list);
        click(edit, "visitDate");
        pressInDialog("星期二");
        pressInDialog("星期三");
        pressInDialog("星期五");
        assertEquals("只可选择2个拜访日", toast());
        dialog().dismiss();
        Start.settle();
        shoot(edit, "门头照");
        press(edit, "确认修改");
        assertEquals("修改门店成功", toast());
        assertTrue(String.valueOf(byId("store", "S2001").get("picList")).contains("upload/"));
    }

    /**
     * New store: the region comes from the location and the shop-front photo is uploaded; then the
     * channel pickers, the position, visit and dealer pickers with the supplier rule, and saving.
     */
    @Test
    public void newStoreSaves() throws Exception {
        Activity form = openMenu(login(), "新增门店");
        assertNotNull(exactly(form.getWindow().getDecorView(), "黄浦区"));
        assertNotNull(exactly(form.getWindow().getDecorView(), "南京东路街道"));
        List<TextView> fields = inputs(form.getWindow().getDecorView());
        fields.get(0).setText("老街坊便利店");
        fields.get(1).setText("刘芳");
        fields.get(2).setText("13912345678");
        fields.get(3).setText("上海市黄浦区延安东路100号");
        Start.settle();
        shoot(form);
        press(form, "下一步");
        Activity more = next(form);
        press(more, "渠道组");
        pressInDialog("传统渠道");
        press(more, "子渠道");
        Activity channels = next(more);
        press(channels, "便利店");
        press(more, "下一步");
        Activity last = next(more);

        press(last, "对接职位");
        Activity positions = next(last);
        pressContaining(positions, "李四");
        press(last, "拜访频次");
        pressInDialog("每周两次");
        press(last, "拜访日");
        pressInDialog("星期一");
        pressInDialog("星期四");
        pressInDialog("确定");
        inputs(last.getWindow().getDecorView()).get(0).setText("3");
        Start.settle();
        click(last, "customer");
        pressInDialog("上海金桥食品经销有限公司");
        press(last, "确定");
        assertEquals("请选择供货商", toast());
        click(last, "supply");
        pressInDialog("金桥供应链");
        press(last, "确定");
        assertEquals("添加门店成功", toast());

        Map<String, Object> store = null;
        for (Map<String, Object> r : server.records("store")) if ("老街坊便利店".equals(r.get("terminalName"))) store = r;
        assertNotNull(store);
        // the district's and the town's codes are looked up by the located names
        for (Map<String, Object> area : server.records("area")) {
            if ("黄浦区".equals(area.get("name"))) assertEquals(area.get("id"), store.get("areaCode"));
            if ("南京东路街道".equals(area.get("name"))) assertEquals(area.get("id"), store.get("townCode"));
        }
        assertNotNull(store.get("areaCode"));
        assertEquals("CT0101", store.get("channelType"));
        assertTrue(String.valueOf(store.get("doorstepPhoto")).startsWith("upload/"));
        String relation = String.valueOf(store.get("relationStoreCusList"));
        assertTrue(relation, relation.contains("dockingPeoplePositionId=21") && relation.contains("supplierCode=SP01")
                && relation.contains("visitDate=星期一, 星期四") && relation.contains("customerId=C01"));
    }

    /** Unfiled stores list and the screens its rows open; the store info add list and its detail. */
    @Test
    public void unfiledStoresAndStoreInfoAdd() throws Exception {
        Activity main = login();
        Activity unfiled = openMenu(main, "未建档门店");
        pressContaining(unfiled, "阿芳水果店");
        Activity detail = next(unfiled);
        assertNotNull(containing(detail.getWindow().getDecorView(), "阿芳水果店"));
        pressContaining(unfiled, "张记烟杂店");
        Activity change = next(unfiled);
        assertTrue(Start.screen(change).contains("EditText edit: 张记烟杂店"));

        Activity toBuild = openMenu(main, "门店信息新增");
        pressContaining(toBuild, "张记烟杂店");
        Activity info = next(toBuild);
        assertTrue(Start.screen(info).contains("待建门店详情"));
        assertTrue(Start.screen(info).contains("上海市黄浦区延安东路15号"));

        // 新建门店: the contact and POS code, then the last step with its dealer and supplier sheets
        press(info, "新建门店");
        Activity build = next(info);
        List<TextView> fields = inputs(build.getWindow().getDecorView());
        fields.get(0).setText("张伟");
        fields.get(1).setText("13700001111");
        fields.get(3).setText("POS3001");
        Start.settle();
        press(build, "下一步");
        Activity last = next(build);
        press(last, "对接职位");
        pressContaining(next(last), "李四");
        press(last, "拜访频次");
        pressInDialog("每周一次");
        press(last, "拜访日");
        ((android.app.DatePickerDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        inputs(last.getWindow().getDecorView()).get(0).setText("2");
        Start.settle();
        click(last, "customer");
        pressInDialog("上海金桥食品经销有限公司");
        click(last, "supply");
        pressInDialog("金桥供应链");
        press(last, "确定");
        assertEquals("添加门店成功", toast());
        List<Map<String, Object>> stores = server.records("store");
        Map<String, Object> store = stores.get(stores.size() - 1);
        assertEquals("D3001", store.get("discoverTerminalId"));
        String relation = String.valueOf(store.get("relationStoreCusList"));
        assertTrue(relation, relation.contains("customerId=C01") && relation.contains("supplierCode=SP01"));

        // 关联已有门店: one ticked store of the user's is linked to the record, which then reads 手动关联
        pressContaining(toBuild, "张记烟杂店");
        Activity record = next(toBuild);
        press(record, "关联已有门店");
        Activity owned = next(record);
        press(owned, "关联");
        assertEquals("请选择仅1个门店来进行操作", toast());
        tick(owned, "华联便利店");
        press(owned, "关联");
        assertEquals("关联成功", toast());
        assertTrue(owned.isFinishing());
        assertEquals("S2001", byId("discoverStore", "D3001").get("terminalId"));
        assertNotNull(exactly(openMenu(main, "未建档门店").getWindow().getDecorView(), "手动关联"));
    }

    private void tick(Activity list, String store) throws Exception {
        View row = containing(list.getWindow().getDecorView(), store);
        assertNotNull("no " + store, row);
        while (row.getParent() instanceof View && find(row, "itemStoreManageFragmentCb") == null) row = (View) row.getParent();
        find(row, "itemStoreManageFragmentCb").performClick();
        Start.settle();
    }

    private static View find(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", "com.biz.crm");
        return root.findViewById(res);
    }

    private Map<String, Object> byId(String kind, String id) {
        for (Map<String, Object> r : server.records(kind)) if (id.equals(r.get("id"))) return r;
        return null;
    }
}
