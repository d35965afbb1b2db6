package com.biz.crm.visit;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TempVisitTest extends VisitScreens {
    /** Picks a store, which opens a temporary visit, arrives with a store-in photo and leaves. */
    @Test
    public void tempVisitArrivesAndLeaves() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        System.out.println(Start.screen(list));
        tap(list, "北京市朝阳区建国路88号");
        Map<String, Object> visit = last("tempVisit");
        assertEquals("C1001", visit.get("clientId"));
        ActivityController<? extends Activity> matter = open(list);
        System.out.println(Start.screen(matter.get()));
        tap(matter.get(), "离店拍照");
        assertEquals("请先进行门头照部分", toast());
        arrive(matter);
        Map<String, Object> in = last("visitInfo");
        assertEquals(visit.get("id"), in.get("visitId"));
        assertEquals("1", in.get("visitAction"));
        assertTrue(String.valueOf(in.get("picList")).contains("upload/"));
        tap(matter.get(), "离店拍照");
        Activity out = next(matter.get());
        System.out.println(Start.screen(out));
        tap(out, "提交");
        Map<String, Object> left = last("visitInfo");
        assertEquals(visit.get("id"), left.get("visitId"));
        assertEquals("2", left.get("visitAction"));
        assertTrue(matter.get().isFinishing());
    }

    /** The list's history shows the past visits. */
    @Test
    public void visitHistory() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        tap(list, "历史记录");
        Activity history = next(list);
        String screen = Start.screen(history);
        System.out.println(screen);
        assertTrue(screen.contains("联华超市(国贸店)"));
    }
}
