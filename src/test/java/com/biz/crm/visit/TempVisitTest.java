package com.biz.crm.visit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TempVisitTest extends VisitScreens {
    /**
     * Picks a store, which opens a temporary visit, arrives with a store-in photo and leaves; a
     * rectification note without its type is refused on leaving.
     */
    @Test
    public void tempVisitArrivesAndLeaves() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        tap(list, "北京市朝阳区建国路88号");
        Map<String, Object> visit = last("tempVisit");
        assertEquals("C1001", visit.get("clientId"));
        ActivityController<? extends Activity> matter = open(list);
        tap(matter.get(), "离店拍照");
        assertEquals("请先进行门头照部分", toast());
        arrive(matter);
        Map<String, Object> in = last("visitInfo");
        assertEquals(visit.get("id"), in.get("visitId"));
        assertEquals("1", in.get("visitAction"));
        assertTrue(String.valueOf(in.get("picList")).contains("upload/"));
        tap(matter.get(), "离店拍照");
        Activity out = next(matter.get());
        type(out, "edit1", "货架缺货");
        tap(out, "提交");
        assertEquals("整改类型和整改事项必须同时填写或同时不填写", toast());
        assertEquals("1", last("visitInfo").get("visitAction"));
        type(out, "edit1", "");
        tap(out, "提交");
        confirmLeaving();
        Map<String, Object> left = last("visitInfo");
        assertEquals(visit.get("id"), left.get("visitId"));
        assertEquals("2", left.get("visitAction"));
        assertTrue(matter.get().isFinishing());
    }

    /** The list's history shows the past visits; one opens read-only with its steps. */
    @Test
    public void visitHistory() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        tap(list, "历史记录");
        Activity history = next(list);
        String screen = Start.screen(history);
        assertTrue(screen.contains("联华超市(国贸店)"));
        tap(history, "联华超市(国贸店)");
        String past = Start.screen(next(history));
        assertTrue(past.contains("联华超市(国贸店)") && past.contains("进店拍照"));
    }

    /**
     * The customer and channel menus of the temporary visit and the new store check menus open the
     * same store list; a store picked from the new store check opens its check.
     */
    @Test
    public void customerChannelAndStoreCheckMenus() throws Exception {
        Activity main = login();
        for (String title : new String[]{"临时访客户", "临时访渠道", "门店检查-客户", "门店检查-渠道"}) {
            String screen = Start.screen(openMenu(main, title));
            assertTrue(title, screen.contains("协访/检查") && screen.contains("华联超市(朝阳店)"));
        }
        // the new store check shares its title with the older store check menu before it
        List<View> checks = new ArrayList<>();
        shown(main.getWindow().getDecorView(), "门店检查", checks);
        assertEquals(2, checks.size());
        View item = checks.get(1);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Start.settle();
        Activity list = next(main);
        tap(list, "北京市朝阳区国贸大厦B1");
        assertEquals("C1003", last("tempVisit").get("clientId"));
        String check = Start.screen(next(list));
        assertTrue(check.contains("协访检查") && check.contains("联华超市(国贸店)") && check.contains("进店拍照"));
    }

    /** A store of the visit record report that is not on today's route: starting a visit opens a temporary one. */
    @Test
    public void visitRecordReportStartsATemporaryVisit() throws Exception {
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "记录");
        Activity report = next(list);
        tap(report, "联华超市(国贸店)");
        Activity detail = next(report);
        tap(detail, "开始拜访");
        Map<String, Object> visit = last("tempVisit");
        assertEquals("C1003", visit.get("clientId"));
        assertEquals("01", visit.get("planType"));
        String matter = Start.screen(next(detail));
        assertTrue(matter.contains("联华超市(国贸店)") && matter.contains("进店拍照"));
    }

    /** Starting the visit of a store on today's route while another store's visit is open is refused. */
    @Test
    public void secondVisitFromTheRecordReportIsRefused() throws Exception {
        Map<String, Object> open = new HashMap<>();
        open.put("visitId", "V2002");
        open.put("visitAction", "1");
        server.records("visitInfo").add(open);
        Activity list = openMenu(login(), "计划拜访");
        tap(list, "记录");
        Activity report = next(list);
        tap(report, "华联超市(朝阳店)");
        Activity detail = next(report);
        tap(detail, "开始拜访");
        assertEquals("已存在拜访中的门店，请先完成离店才能进行下一次拜访", toast());
        assertNull(started(detail));
    }

    private static void shown(View view, String text, List<View> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), text, out);
    }
}
