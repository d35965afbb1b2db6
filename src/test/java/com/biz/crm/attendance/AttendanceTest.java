package com.biz.crm.attendance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.biz.crm.AppTest;
import com.biz.crm.Start;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTest {

    @Before
    public void here() {
        System.setProperty("crm.location.lat", "31.2304");
        System.setProperty("crm.location.lon", "121.4737");
        System.setProperty("crm.location.address", "上海市黄浦区人民广场");
    }

    @Test
    public void clockInTakesAPhotoAndSavesTheSign() throws Exception {
        Activity clock = tile("上班签到");
        System.out.println(Start.screen(clock));
        click(clock, "toolbar_right");
        assertEquals("请拍照上传图片", toast());
        takePhoto(clock);
        click(clock, "toolbar_right");
        List<Map<String, Object>> signs = server.records("workSign");
        Map<String, Object> sign = signs.get(signs.size() - 1);
        assertEquals("上班签到", sign.get("signType"));
        assertEquals("上海市黄浦区人民广场", sign.get("addressIn"));
        assertTrue(String.valueOf(sign.get("imgList")).contains("upload/"));
        assertTrue(clock.isFinishing());
    }

    @Test
    public void leaveIsCheckedSavedAndShown() throws Exception {
        Activity list = tile("请假申请");
        assertNotNull(withText(list.getWindow().getDecorView(), "张三的请假申请"));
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
        Map<String, Object> leave = last("leave");
        assertEquals("2", leave.get("leaveType"));
        assertTrue(String.valueOf(leave.get("beginTime")).endsWith(" 09"));
        assertTrue(String.valueOf(leave.get("endTime")).endsWith(" 18"));
        tap(list, "李娜的请假申请");
        Activity detail = next(list);
        assertNotNull(withText(detail.getWindow().getDecorView(), "家中有事"));
    }

    @Test
    public void approvalListsSearchAndApprove() throws Exception {
        Activity approval = openMenu(login(), "审批");
        System.out.println(Start.screen(approval));
        tap(approval, "待审批");
        type(approval, "edit_search", "赵敏");
        assertNotNull(withText(approval.getWindow().getDecorView(), "赵敏的出差申请"));
        assertEquals(null, withText(approval.getWindow().getDecorView(), "李娜的请假申请"));
        type(approval, "edit_search", "李娜");
        tap(approval, "李娜的请假申请");
        Activity detail = next(approval);
        System.out.println(Start.screen(detail));
        tap(detail, detail.getString(com.biz.crm.R.string.text_accept));
        assertEquals("1", String.valueOf(server.records("approval").get(0).get("bpmStatus")));
        type(approval, "edit_search", "李娜");
        tap(approval, "已审批");
        assertNotNull(withText(approval.getWindow().getDecorView(), "审批通过"));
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

    /** Taps the add tile, lets the camera write its picture where the app asked, and returns the result. */
    private void takePhoto(Activity activity) throws Exception {
        // The camera's file provider, as utilcode's own manifest declares it.
        ProviderInfo provider = new ProviderInfo();
        provider.name = "com.blankj.utilcode.util.UtilsFileProvider";
        provider.packageName = activity.getPackageName();
        provider.authority = provider.packageName + ".utilcode.fileprovider";
        provider.applicationInfo = activity.getApplicationInfo();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS",
                activity.getResources().getIdentifier("util_code_provider_paths", "xml", provider.packageName));
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
        click(activity, "icon");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", new File(dir, out.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    private Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        return all.get(all.size() - 1);
    }

    private static void tap(Activity activity, String text) throws Exception {
        tapIn(activity.getWindow().getDecorView(), text);
    }

    private static void tapIn(View root, String text) throws Exception {
        View item = withText(root, text);
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    private static void tapDialog(String text) throws Exception {
        tapIn(dialog().getWindow().getDecorView(), text);
    }

    /** Picks the day in the date dialog and, for an hour >= 0, that hour in the time dialog after it. */
    private static void pick(Calendar day, int hour) throws Exception {
        Dialog date = dialog();
        ((DatePickerDialog) date).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((DatePickerDialog) date).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        if (hour < 0) return;
        TimePickerDialog time = (TimePickerDialog) dialog();
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
    }
}
