package com.biz.crm.attendance;

import android.app.Activity;
import android.view.View;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AttendanceTest extends FormTest {

    @Test
    public void clockInTakesAPhotoAndSavesTheSign() throws Exception {
        Activity clock = tile("上班签到");
        click(clock, "toolbar_right");
        assertEquals("请拍照上传图片", toast());
        takePhoto(clock);
        click(clock, "toolbar_right");
        List<Map<String, Object>> signs = server.records("workSign");
        Map<String, Object> sign = signs.get(signs.size() - 1);
        assertEquals("上班签到", sign.get("signType"));
        assertEquals("上海市黄浦区人民广场", sign.get("addressIn"));
        assertTrue(String.valueOf(sign.get("imgList")).contains("upload/"));
        Start.settle();
        assertEquals("上班签到成功", toast());
        assertTrue(clock.isFinishing());
    }

    @Test
    public void clockOutTileShowsItsBadgeAndSavesTheSignOff() throws Exception {
        Activity manager = openMenu(login(), "考勤管理");
        ActivityController<? extends Activity> managing = controller;
        // findAttendanceRecord counts today's signs per type: none yet, so no badge on 下班签退
        View clockOut = withText(manager.getWindow().getDecorView(), "下班签退");
        assertNull(withText((View) clockOut.getParent(), "1"));
        tap(manager, "下班签退");
        Activity clock = next(manager);
        takePhoto(clock);
        click(clock, "toolbar_right");
        Map<String, Object> sign = last("workSign");
        assertEquals("下班签退", sign.get("signType"));
        assertTrue(String.valueOf(sign.get("imgList")).contains("upload/"));
        Start.settle();
        assertEquals("下班签退成功", toast());
        managing.pause().resume();
        Start.settle();
        assertNotNull(withText((View) clockOut.getParent(), "1"));
    }

    @Test
    public void travelIsCheckedSavedShownAndCancelled() throws Exception {
        Activity list = openMenu(login(), "出差申请");
        assertNotNull(withText(list.getWindow().getDecorView(), "张三的出差申请"));
        click(list, "toolbar_right");
        Activity add = next(list);
        click(add, "toolbar_right");
        assertEquals("选择开始时间", toast());
        click(add, "text4");
        assertEquals("请先选择开始日期", toast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        ((View) view(add, "text4").getParent()).findViewById(com.biz.http.R.id.text2).performClick();
        Start.settle();
        pick(day, -1);
        String begin = text(add, "text2");
        day.add(Calendar.DAY_OF_MONTH, 2);
        click(add, "text4");
        pick(day, -1);
        type(add, "edit", "杭州");
        // the location that the screen asked for on opening is shown
        assertNotNull(withText(add.getWindow().getDecorView(), "上海市黄浦区人民广场"));
        click(add, "toolbar_right");
        assertEquals("请选择是否住宿", toast());
        click(add, "rb1");
        click(add, "toolbar_right");
        assertTrue(add.isFinishing());
        Map<String, Object> travel = last("travel");
        assertEquals("杭州", travel.get("address"));
        assertEquals(begin, travel.get("beginTime"));
        assertEquals("0", String.valueOf(travel.get("isStay")).replace(".0", ""));
        assertNotNull(withText(list.getWindow().getDecorView(), "杭州"));
        tap(list, "张三的出差申请");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "拜访经销商"));
        tap(detail, "取消申请");
        assertEquals("3", server.records("travel").get(0).get("bpmStatus"));
        assertEquals("取消申请成功", toast());
        assertTrue(detail.isFinishing());
        assertNotNull(withText(list.getWindow().getDecorView(), "已取消"));
    }

    @Test
    public void leaveIsCheckedSavedAndShown() throws Exception {
        Activity list = tile("请假申请");
        assertNotNull(withText(list.getWindow().getDecorView(), "李娜的请假申请"));
        click(list, "toolbar_right");
        Activity add = next(list);
        click(add, "toolbar_right");
        assertEquals("请选择请假类型", toast());
        tap(add, "请假类型");
        tapDialog("病假");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        ((View) view(add, "text4").getParent()).findViewById(com.biz.http.R.id.text2).performClick();
        Start.settle();
        pick(day, 9);
        click(add, "text4");
        pick(day, 18);
        click(add, "toolbar_right");
        assertTrue(add.isFinishing());
        Map<String, Object> leave = last("leave");
        assertEquals("病假", leave.get("leaveType"));
        assertTrue(String.valueOf(leave.get("beginTime")).endsWith(" 09"));
        assertTrue(String.valueOf(leave.get("endTime")).endsWith(" 18"));
        // the list shows the new leave with the applicant the server filled in
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) view(list, "list");
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Start.settle();
        View row = withText(rows, String.valueOf(leave.get("beginTime")));
        assertNotNull(row);
        while (row.getParent() != rows) row = (View) row.getParent();
        assertNotNull(withText(row, "张三的请假申请"));
        assertNotNull(withText(row, "病假"));
        rows.scrollToPosition(0);
        Start.settle();
        tap(list, "李娜的请假申请");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "家中有事"));
    }

    @Test
    public void approvalListsSearchAndApprove() throws Exception {
        Activity approval = openMenu(login(), "审批");
        tap(approval, "待审批");
        type(approval, "edit_search", "赵敏");
        assertNotNull(withText(approval.getWindow().getDecorView(), "赵敏的出差申请"));
        assertEquals(null, withText(approval.getWindow().getDecorView(), "李娜的请假申请"));
        type(approval, "edit_search", "李娜");
        tap(approval, "李娜的请假申请");
        Activity detail = next(approval);
        tap(detail, detail.getString(com.biz.crm.R.string.text_accept));
        assertEquals("1", String.valueOf(server.records("approval").get(0).get("bpmStatus")));
        // the approved leave itself changes
        assertEquals("1", String.valueOf(server.records("leave").get(0).get("bpmStatus")));
        type(approval, "edit_search", "李娜");
        tap(approval, "已审批");
        assertNotNull(withText(approval.getWindow().getDecorView(), "审批通过"));
        // the signed-in user's own submissions, whatever their status
        type(approval, "edit_search", "");
        tap(approval, "已提交");
        assertNotNull(withText(approval.getWindow().getDecorView(), "张三的请假申请"));
    }

    @Test
    public void storeApprovalsOpenTheirDetails() throws Exception {
        Activity approval = openMenu(login(), "审批");
        tap(approval, "待审批");
        type(approval, "edit_search", "南京东路");
        tap(approval, "联华便利（南京东路店）");
        Activity added = next(approval);
        assertNotNull(withText(added.getWindow().getDecorView(), "陈刚"));
        tap(added, "驳回");
        assertEquals("2", String.valueOf(server.records("approval").get(3).get("bpmStatus")));
        // the rejected audit is listed as approved, and its detail shows the new status
        tap(approval, "已审批");
        tap(approval, "联华便利（南京东路店）");
        assertNotNull(withText(next(approval).getWindow().getDecorView(), "审批驳回"));
        tap(approval, "待审批");
        type(approval, "edit_search", "淮海路");
        tap(approval, "可的便利（淮海路店）");
        Activity changed = next(approval);
        assertNotNull(withText(changed.getWindow().getDecorView(), "周洁 调整为 孙磊"));
    }

    @Test
    public void historyListsTheSignsOfTheChosenDays() throws Exception {
        Activity history = tile("考勤历史");
        assertNotNull(withText(history.getWindow().getDecorView(), "上海市静安区南京西路1266号"));
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 1);
        click(history, "tv_date1");
        pick(day, -1);
        day.set(2026, Calendar.DECEMBER, 31);
        click(history, "tv_date2");
        pick(day, -1);
        assertEquals("2026-12-01", text(history, "tv_date1"));
        assertNotNull(withText(history.getWindow().getDecorView(), "上海市浦东新区世纪大道100号"));
        assertEquals(null, withText(history.getWindow().getDecorView(), "上海市静安区南京西路1266号"));
    }

    /** Opens a tile of the attendance management screen (考勤管理), where the home menus lead. */
    private Activity tile(String title) throws Exception {
        Activity manager = openMenu(login(), "考勤管理");
        tap(manager, title);
        return next(manager);
    }
}
