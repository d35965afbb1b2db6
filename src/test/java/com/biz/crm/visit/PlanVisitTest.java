package com.biz.crm.visit;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlanVisitTest extends VisitScreens {
    /** The plan list opens a planned store's visit steps; the checks wait for the store-in photo. */
    @Test
    public void planVisitOpensTheStoresSteps() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        Activity matter = next(list);
        String screen = Start.screen(matter);
        assertTrue(screen.contains("华联超市(朝阳店)"));
        assertTrue(screen.contains("进店拍照"));
        tap(matter, "陈列检查");
        assertEquals("请先进行门头照部分", toast());
    }

    /** A planned store: arrive, then the visit's check and order steps open. */
    @Test
    public void planVisitArrivesAndChecks() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区建国路88号");
        ActivityController<? extends Activity> matter = open(list);
        arrive(matter);
        assertEquals("V2001", last("visitInfo").get("visitId"));
        System.out.println(Start.screen(matter.get()));
        tap(matter.get(), "陈列检查");
        System.out.println(Start.screen(next(matter.get())));
        tap(matter.get(), "门店订单");
        System.out.println(Start.screen(next(matter.get())));
        tap(matter.get(), "设备盘点");
        System.out.println(Start.screen(next(matter.get())));
    }

    private static android.widget.EditText edit(android.view.View view) {
        if (view instanceof android.widget.EditText && view.isShown()) return (android.widget.EditText) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = edit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** While one store's visit is open, another store's visit is refused. */
    @Test
    public void secondVisitWhileOneIsOpenIsRefused() throws Exception {
        java.util.Map<String, Object> open = new java.util.HashMap<>();
        open.put("visitId", "V2001");
        open.put("visitAction", "1");
        server.records("visitInfo").add(open);
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "北京市朝阳区望京街10号");
        assertEquals("已存在拜访中的门店，请先完成离店才能进行下一次拜访", toast());
    }

    @Test
    public void visitRecordReport() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "记录");
        Activity report = next(list);
        String screen = Start.screen(report);
        System.out.println(screen);
        assertTrue(screen.contains("华联超市(朝阳店)"));
        tap(report, "华联超市(朝阳店)");
        System.out.println(Start.screen(next(report)));
    }

    @Test
    public void deviceInventoryRecords() throws Exception {
        Activity list = openMenu(login(), "设备盘点");
        String screen = Start.screen(list);
        System.out.println(screen);
        assertTrue(screen.contains("2026-12-12 10:20:00"));
    }
}
