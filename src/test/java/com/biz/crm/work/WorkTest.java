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

    @Test
    public void taskIsSentToItsExecutorAndAnswered() throws Exception {
        Activity tabs = openMenu(login(), "工作任务");
        assertNotNull(withText(tabs.getWindow().getDecorView(), "月底陈列检查"));
        click(tabs, "toolbar_right");
        Activity add = next(tabs);
        ((EditText) view(add, "edit")).setText("春节备货");
        click(add, "toolbar_right");
        assertEquals("请选择执行人", toast());
        tap(add, "执行人");
        Activity executors = next(add);
        tap(executors, "李娜");
        assertTrue(executors.isFinishing());
        click(add, "toolbar_right");
        assertEquals("请添加照片", toast());
        takePhoto(add);
        click(add, "toolbar_right");
        assertEquals("请选择截止时间", toast());
        tap(add, "截止日期");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        pick(day, -1);
        click(add, "toolbar_right");
        Map<String, Object> task = last("workTask");
        assertEquals("lina", task.get("executorBy"));
        assertEquals("李娜", task.get("executorName"));
        assertEquals("春节备货", task.get("remark"));
        assertTrue(add.isFinishing());
        tap(tabs, "发送任务");
        assertNotNull(withText(tabs.getWindow().getDecorView(), "春节备货"));

        tap(tabs, "收到任务");
        tap(tabs, "月底陈列检查");
        Activity detail = next(tabs);
        click(detail, "btn_1");
        assertEquals("请输入任务回复", toast());
        lastEdit(detail).setText("已检查12家门店");
        takePhoto(detail);
        click(detail, "btn_1");
        Map<String, Object> reply = last("workTaskReply");
        assertEquals("W1", reply.get("workTaskId"));
        assertEquals("已检查12家门店", reply.get("replyContent"));
        assertEquals("zhangsan", reply.get("replyBy"));
        assertTrue(detail.isFinishing());
        tap(tabs, "月底陈列检查");
        assertNotNull(withText(next(tabs).getWindow().getDecorView(), "已检查12家门店"));
    }

    @Test
    public void sentTaskIsCompletedWithAPhoto() throws Exception {
        Activity tabs = openMenu(login(), "工作任务");
        tap(tabs, "发送任务");
        // the sent tab lists the tasks that the signed-in user created
        tap(tabs, "门店价签检查");
        Activity detail = next(tabs);
        click(detail, "btn_2");
        assertEquals("请上传照片", toast());
        takePhoto(detail);
        click(detail, "btn_2");
        assertEquals("处理成功", toast());
        Map<String, Object> task = server.records("workTask").get(1);
        assertEquals("W2", task.get("id"));
        assertEquals(1L, task.get("taskStatus"));
        assertTrue(detail.isFinishing());
        assertNotNull(withText(tabs.getWindow().getDecorView(), "已完成"));
    }

    private static EditText lastEdit(Activity activity) {
        EditText last = null;
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText && v.isEnabled()) last = (EditText) v;
        return last;
    }

    @Test
    public void todoListsTheBacklog() throws Exception {
        Activity todo = openMenu(login(), "代办事项");
        assertNotNull(withText(todo.getWindow().getDecorView(), "华联超市（人民广场店）"));
    }
    @Test
    public void complaintWithPhotoIsFiledAndItsDetailShowsItsHandling() throws Exception {
        Activity list = openMenu(login(), "投诉建议");
        click(list, "toolbar_right");
        Activity add = next(list);
        tap(add, "提交");
        assertEquals("请上传照片", toast());
        takePhoto(add);
        tap(add, "提交");
        assertEquals("请输入反馈主题", toast());
        tap(add, "反馈类型");
        tapDialog("投诉");
        List<EditText> edits = edits(add);
        edits.get(0).setText("堆头被竞品占用");
        edits.get(1).setText("人民广场店的堆头被竞品占用两天");
        tap(add, "提交");
        Map<String, Object> filed = last("suggestion");
        assertEquals("2", String.valueOf(filed.get("feedbackType")));
        assertEquals("zhangsan", filed.get("feedbackBy"));
        assertEquals("人民广场店的堆头被竞品占用两天", filed.get("feedbackContent"));
        assertEquals(1, ((List<?>) filed.get("imgList")).size());
        assertTrue(add.isFinishing());
        assertNotNull(withText(list.getWindow().getDecorView(), "堆头被竞品占用"));

        tap(list, "冰柜制冷不足");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "已安排售后上门维修"));
    }

    @Test
    public void schoolIsAddedWithItsAreasAndLocation() throws Exception {
        Activity add = openMenu(login(), "学校信息新增");
        tap(add, "市");
        assertEquals("请先选择省", toast());
        tap(add, "省");
        tapDialog("浙江省");
        tap(add, "市");
        tapDialog("杭州市");
        tap(add, "区/县");
        tapDialog("西湖区");
        tap(add, "乡镇");
        tapDialog("北山街道");
        // another district clears the town and its code
        tap(add, "区/县");
        tapDialog("上城区");
        List<EditText> edits = edits(add);
        edits.get(0).setText("西湖小学");
        edits.get(1).setText("杭州市西湖区曙光路12号");
        edits.get(2).setText("重点客户");
        tap(add, "提交");
        Map<String, Object> school = last("school");
        assertEquals("浙江省", school.get("province"));
        assertEquals("330100", school.get("cityCode"));
        assertEquals("上城区", school.get("area"));
        assertEquals("330102", school.get("areaCode"));
        assertEquals("", school.get("townCode"));
        assertEquals("上海市黄浦区人民广场", school.get("location"));
        assertEquals(31.2304, ((Number) school.get("lat")).doubleValue(), 1e-6);
    }

    @Test
    public void protocolPhotoIsUploaded() throws Exception {
        Activity list = openMenu(login(), "协议上传");
        tap(list, "华联超市（人民广场店）");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "12月端架陈列费"));
        tap(detail, "确定");
        assertEquals("请添加活动照片", toast());
        takePhoto(detail);
        tap(detail, "确定");
        Map<String, Object> protocol = server.records("protocol").get(0);
        assertTrue(String.valueOf(protocol.get("picList")).contains("upload/"));
        assertEquals("1", protocol.get("loadStatus"));
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new java.util.ArrayList<>();
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText && v.isEnabled()) out.add((EditText) v);
        return out;
    }
}
