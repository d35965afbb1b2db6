package com.biz.crm.visit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CollaborativeVisitTest extends VisitScreens {
    /**
     * Picks a subordinate and one of their stores, arrives, fills the visit step with its photo,
     * checks the store's activity (a photo is needed) and leaves.
     */
    @Test
    public void collaborativeVisitWithASubordinate() throws Exception {
        Activity people = openMenu(login(), "协同拜访");
        tap(people, "李四");
        Activity stores = next(people);
        String screen = Start.screen(stores);
        assertTrue(screen.contains("华联超市(朝阳店)") && !screen.contains("物美便利(望京店)"));
        tap(stores, "华联超市(朝阳店)");
        ActivityController<? extends Activity> visit = open(stores);

        tap(visit.get(), "抵达");
        Activity in = next(visit.get());
        takePhoto(in);
        tap(in, "提交");
        Map<String, Object> arrived = last("visitInfo");
        assertEquals("N6001", arrived.get("visitId"));
        assertEquals("1", arrived.get("visitAction"));
        assertEquals("03", arrived.get("visitType"));
        // the photo goes to the offline upload queue; the visit names its file
        assertEquals(1, ((List<?>) arrived.get("pictureList")).size());
        back(visit);
        assertTrue(Start.screen(visit.get()).contains("已抵达"));

        tap(visit.get(), "货架陈列");
        Activity step = next(visit.get());
        edit(step.getWindow().getDecorView()).setText("6");
        takePhoto(step);
        tap(step, "提交");
        Map<String, Object> saved = last("visitDirectoryInput");
        assertEquals("N6001", saved.get("visitId"));
        assertEquals("XF01", saved.get("directoryCode"));
        assertTrue(String.valueOf(saved.get("vos")).contains("lableValue=6"));
        back(visit);

        tap(visit.get(), "冰红茶堆头陈列检查");
        Activity act = next(visit.get());
        tap(act, "提交");
        assertEquals("请拍照", toast());
        takePhoto(act);
        tap(act, "提交");
        Map<String, Object> checked = last("actCheck");
        assertEquals("N6001", checked.get("visitId"));
        assertEquals("AD8001", checked.get("detailId"));
        assertTrue(String.valueOf(checked.get("pictureVoList")).contains("upload/"));
        back(visit);

        tap(visit.get(), "离开");
        Activity out = next(visit.get());
        takePhoto(out);
        tap(out, "提交");
        assertEquals("2", last("visitInfo").get("visitAction"));
        back(visit);
        assertTrue(Start.screen(visit.get()).contains("已离开"));
    }

    /** Before arriving the visit steps and leaving are refused; after it, a step without its photo is not saved. */
    @Test
    public void stepsWaitForTheArrivalAndTheirPhoto() throws Exception {
        Activity people = openMenu(login(), "协同拜访");
        tap(people, "王五");
        Activity stores = next(people);
        tap(stores, "物美便利(望京店)");
        ActivityController<? extends Activity> visit = open(stores);
        tap(visit.get(), "货架陈列");
        assertEquals("请先进行到访操作", toast());
        tap(visit.get(), "离开");
        assertEquals("请先进行到访操作", toast());
        assertNull(started(visit.get()));

        tap(visit.get(), "抵达");
        Activity in = next(visit.get());
        takePhoto(in);
        tap(in, "提交");
        back(visit);
        tap(visit.get(), "货架陈列");
        Activity step = next(visit.get());
        edit(step.getWindow().getDecorView()).setText("6");
        tap(step, "提交");
        assertEquals("请拍照陈列照片", toast());
        assertTrue(server.records("visitDirectoryInput").isEmpty());
        assertFalse(step.isFinishing());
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
