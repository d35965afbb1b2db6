package com.biz.crm.visit;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PlanVisitTest extends VisitScreens {
    /** A planned channel store: arrive, check a display, order goods, leave. */
    @Test
    public void planVisitChecksOrdersAndLeaves() throws Exception {
        Activity list = openMenu(login(), "计划拜访-渠道");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        assertEquals("V2001", last("visitInfo").get("visitId"));
        assertEquals("2026-12-17", last("visitInfo").get("visitDate"));

        Activity check = displayCheck(matter, "冰红茶堆头陈列");
        edit(check).setText("6");
        tap(check, "确定");
        assertEquals("提交成功", toast());
        Map<String, Object> checked = record("displayCheck", "AT5001");
        assertEquals("V2001", checked.get("visitId"));
        assertEquals("6", checked.get("storeNowNum"));
        back(matter);

        tap(matter.get(), "门店订单");
        Activity order = next(matter.get());
        tap(order, "+添加商品");
        Activity goods = next(order);
        tap(goods, "康师傅绿茶500ml");
        click(goods, "button");
        tap(order, "提交");
        assertEquals("请填写备注", toast());
        type(order, "edit", "周五前送货");
        // with two suppliers the list asks which one, and the picked one is the order's
        Map<String, Object> second = null;
        for (Map<String, Object> r : server.records("terminalSupply")) if ("T1001".equals(r.get("terminalCode"))) second = new HashMap<>(r);
        second.put("supplierCode", "K3002");
        second.put("supplierName", "北京通州分销商");
        second.put("supplierType", "分销商");
        server.records("terminalSupply").add(second);
        click(order, "tvSelectSupplier");
        View pick = containing(dialog().getWindow().getDecorView(), "北京通州分销商");
        while (!pick.hasOnClickListeners()) pick = (View) pick.getParent();
        pick.performClick();
        Start.settle();
        tap(order, "提交");
        assertEquals("添加回单成功", toast());
        Map<String, Object> ordered = last("orderManage");
        assertEquals("K3002", ordered.get("supplierCode"));
        assertEquals("分销商", ordered.get("supplierType"));
        assertEquals("V2001", ordered.get("visitId"));
        assertEquals("T1001", ordered.get("storeCode"));
        assertEquals(2, ((List<?>) ordered.get("goodsList")).size());
        back(matter);

        tap(matter.get(), "离店拍照");
        Activity out = next(matter.get());
        tap(out, "提交");
        // the store's 定格 act 统一绿茶端架费用 has no check in this visit: leaving is asked about first
        assertEquals("1", last("visitInfo").get("visitAction"));
        assertNotNull(containing(dialog().getWindow().getDecorView(), "定格"));
        confirmLeaving();
        assertEquals("2", last("visitInfo").get("visitAction"));
    }

    /** The store display check refuses a gift quantity left empty, photo or not, and saves nothing. */
    @Test
    public void storeDisplayCheckNeedsTheQuantity() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        Activity check = displayCheck(matter, "冰红茶堆头陈列");
        tap(check, "确定");
        assertEquals("请填写本店本次赠送数量", toast());
        takePhoto(check);
        tap(check, "确定");
        assertEquals("请填写本店本次赠送数量", toast());
        for (Map<String, Object> r : server.records("displayCheck")) assertEquals(null, r.get("visitId"));
    }

    /** The cost check of a signed fee: the chosen status fills the ratio, and the check is saved. */
    @Test
    public void costDisplayCheck() throws Exception {
        Activity list = openMenu(login(), "计划拜访-客户");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        Activity check = displayCheck(matter, "统一绿茶端架费用");
        tap(check, "确定");
        assertEquals("请填写核销比例", toast());
        tap(check, "已执行");
        tap(check, "确定");
        assertEquals("提交成功", toast());
        Map<String, Object> checked = record("displayCheck", "AT5002");
        assertEquals("V2001", checked.get("visitId"));
        assertEquals("001", checked.get("performStatus"));
        assertEquals("80", checked.get("verificationRatio"));
    }

    /** The free display check: a shelf photo is uploaded and saved under its section. */
    @Test
    public void freeDisplayCheck() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        Activity check = displayCheck(matter, "免费陈列");
        takePhoto(check);
        tap(check, "确定");
        assertEquals("提交成功", toast());
        Map<String, Object> saved = last("freeDisplay");
        assertEquals("V2001", saved.get("visitId"));
        assertEquals("C1001", saved.get("terminalId"));
        assertTrue(String.valueOf(saved.get("routineArr")).contains("upload/"));
        assertEquals("[]", String.valueOf(saved.get("iceArr")));
    }

    /** The ZX display check: the chosen style and the preset position are saved with the photo. */
    @Test
    public void zxDisplayCheck() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        Activity check = displayCheck(matter, "冰红茶终端陈列活动");
        tap(check, "挂条");
        takePhoto(check);
        tap(check, "确定");
        assertEquals("提交成功", toast());
        Map<String, Object> saved = record("displayCheck", "AT5004");
        assertEquals("V2001", saved.get("visitId"));
        assertEquals("挂条", saved.get("styleName"));
        assertEquals("C1", saved.get("displayPositionCode"));
        assertTrue(String.valueOf(saved.get("actPics")).contains("upload/"));
    }

    /** While one store's visit is open, another store's visit is refused. */
    @Test
    public void secondVisitWhileOneIsOpenIsRefused() throws Exception {
        Map<String, Object> open = new HashMap<>();
        open.put("visitId", "V2001");
        open.put("visitAction", "1");
        server.records("visitInfo").add(open);
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区望京街10号");
        assertEquals("已存在拜访中的门店，请先完成离店才能进行下一次拜访", toast());
    }

    /** Steps past the store-in photo wait for it. */
    @Test
    public void stepsWaitForTheStoreInPhoto() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        Activity matter = next(list);
        tap(matter, "陈列检查");
        assertEquals("请先进行门头照部分", toast());
    }

    /** The visit record: stores with their visits this month, and a store's visits. */
    @Test
    public void visitRecordReport() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "记录");
        Activity report = next(list);
        assertTrue(Start.screen(report).contains("当月拜访次数"));
        tap(report, "华联超市(朝阳店)");
        String visits = Start.screen(next(report));
        assertTrue(visits.contains("拜访人"));
        assertTrue(visits.contains("2026-12-17"));
    }

    /** A new inventory of the visited store's fridge, from the visit's device step. */
    @Test
    public void deviceInventoryOfTheStore() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        tap(matter.get(), "设备盘点");
        Activity inventory = next(matter.get());
        type(inventory, "edit2", "85");
        type(inventory, "edit3", "ZC10001");
        click(inventory, "radio4");
        click(inventory, "btnConfirm");
        assertEquals("请上传盘点图片", toast());
        takePhoto(inventory);
        click(inventory, "btnConfirm");
        assertEquals("盘点成功", toast());
        Map<String, Object> counted = last("deviceInventory");
        assertEquals("ZC10001", counted.get("scanAssetCode"));
        assertEquals("1", counted.get("inventoryResult"));
        assertEquals("1", counted.get("isElectrify"));
        assertEquals("85", counted.get("actualDisplayRatio"));
        assertTrue(String.valueOf(counted.get("imgUrl")).contains("upload/"));
    }

    /** The device inventory menu lists the past inventories; one opens with its devices. */
    @Test
    public void deviceInventoryRecords() throws Exception {
        Activity records = openMenu(login(), "设备盘点");
        assertTrue(Start.screen(records).contains("2026-12-12 10:20:00"));
        tap(records, "物美便利(望京店)");
        assertTrue(Start.screen(next(records)).contains("设备编码：ZC10002"));
        // 新增: a picked terminal's inventory opens with its devices
        click(records, "toolbar_right");
        tap(next(records), "华联超市(朝阳店)");
        assertTrue(Start.screen(next(records)).contains("ZC10001"));
    }

    /** Opens the visit's display checks and the check with this title. */
    private Activity displayCheck(ActivityController<? extends Activity> matter, String title) throws Exception {
        tap(matter.get(), "陈列检查");
        Activity checks = next(matter.get());
        View row = null;
        // the display projects' rows hold a frozen list of their projects, so a tap reaches the row
        RecyclerView projects = (RecyclerView) view(checks, "list2");
        assertTrue(projects.getChildCount() > 0);
        assertTrue(((RecyclerView) projects.getChildAt(0).findViewById(checks.getResources().getIdentifier("child_list", "id", "com.biz.crm"))).isLayoutFrozen());
        // the act list, beside the display projects' list (whose rows hold views of the same ids)
        ViewGroup lists = (ViewGroup) view(checks, "list2").getParent();
        RecyclerView rows = null;
        for (int i = 0; i < lists.getChildCount(); i++)
            if (lists.getChildAt(i).getId() == checks.getResources().getIdentifier("list", "id", "com.biz.crm")) rows = (RecyclerView) lists.getChildAt(i);
        assertNotNull(rows);
        for (int i = 0; row == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            Start.settle();
            row = containing(rows, title);
        }
        assertNotNull("no " + title, row);
        tap(checks, title);
        return next(checks);
    }

    /** The display check record of this act at the store. */
    private Map<String, Object> record(String kind, String actTerminalId) {
        for (Map<String, Object> r : server.records(kind)) if (actTerminalId.equals(r.get("actTerminalId"))) return r;
        throw new AssertionError("no " + kind + " of " + actTerminalId);
    }

    /** The first shown input box of the screen. */
    private static EditText edit(Activity activity) {
        EditText found = edit(activity.getWindow().getDecorView());
        assertNotNull("no input", found);
        return found;
    }

    private static EditText edit(View view) {
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
