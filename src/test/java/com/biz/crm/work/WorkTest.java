package com.biz.crm.work;

import android.app.Activity;
import android.widget.EditText;

import com.biz.crm.Start;
import com.biz.crm.attendance.FormTest;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WorkTest extends FormTest {

    private static EditText lastEdit(Activity activity) {
        EditText last = null;
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText && v.isEnabled()) last = (EditText) v;
        return last;
    }

    @Test
    public void todoListsTheBacklog() throws Exception {
        Activity todo = openMenu(login(), "代办事项");
        System.out.println(Start.screen(todo));
        assertNotNull(withText(todo.getWindow().getDecorView(), "华联超市（人民广场店）"));
    }
    @Test
    public void complaintNeedsPhotosAndItsDetailShows() throws Exception {
        Activity list = openMenu(login(), "投诉建议");
        click(list, "toolbar_right");
        Activity add = next(list);
        tap(add, "提交");
        assertEquals("请上传照片", toast());
        tap(list, "冰柜制冷不足");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "已安排售后上门维修"));
    }

    @Test
    public void schoolIsAddedWithItsAreasAndLocation() throws Exception {
        Activity add = openMenu(login(), "学校信息新增");
        System.out.println(Start.screen(add));
        tap(add, "市");
        assertEquals("请先选择省", toast());
        tap(add, "省");
        tapDialog("浙江省");
        tap(add, "市");
        tapDialog("杭州市");
        tap(add, "区/县");
        tapDialog("西湖区");
        List<EditText> edits = edits(add);
        edits.get(0).setText("西湖小学");
        edits.get(1).setText("杭州市西湖区曙光路12号");
        edits.get(2).setText("重点客户");
        tap(add, "提交");
        Map<String, Object> school = last("school");
        assertEquals("浙江省", school.get("province"));
        assertEquals("330100", school.get("cityCode"));
        assertEquals("西湖区", school.get("area"));
        assertEquals("上海市黄浦区人民广场", school.get("location"));
        assertEquals(31.2304, ((Number) school.get("lat")).doubleValue(), 1e-6);
    }

    @Test
    public void protocolPhotoIsUploaded() throws Exception {
        Activity list = openMenu(login(), "协议上传");
        tap(list, "华联超市（人民广场店）");
        Activity detail = next(list);
        System.out.println(Start.screen(detail));
        assertNotNull(withText(detail.getWindow().getDecorView(), "12月端架陈列费"));
        tap(detail, "确定");
        assertEquals("请添加活动照片", toast());
        takePhoto(detail);
        tap(detail, "确定");
        Map<String, Object> protocol = server.records("protocol").get(0);
        assertTrue(String.valueOf(protocol.get("picList")).contains("upload/"));
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new java.util.ArrayList<>();
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText && v.isEnabled()) out.add((EditText) v);
        return out;
    }
}
