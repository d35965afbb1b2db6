package com.biz.crm.web;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.biz.base.ShowImagesActivity;
import com.biz.crm.R;
import com.biz.crm.Start;
import com.biz.crm.apk.service.DownloadService;
import com.biz.crm.attendance.FormTest;
import com.biz.crm.config.UrlConfigsKt;
import com.biz.crm.offline.FileUploadService;
import com.biz.crm.offline.LocationUploadService;
import com.biz.crm.ui.scan.ScanZXActivity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.http.LocationCache;
import com.zz.apk.receiver.MessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends FormTest {

    @After
    public void realTime() {
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** Each web menu of the home grid opens its page with the token, and the server serves that page. */
    @Test
    public void homeWebMenusOpenTheirPagesWithTheToken() throws Exception {
        Activity main = login();
        String token = LocationCache.getInstance().getAuthorization();
        String[][] menus = {{"工作总结", "redirect_work_summary"}, {"移动审批", "url_mobile_approval"},
                {"新增计划", "url_addvisitplan"}, {"工作轨迹", "url_worklocus"}, {"绩效目标", "redirect_performance"},
                {"BI看板", "url_bikanban"}, {"费用签约", "url_feeContract"}};
        for (String[] menu : menus) {
            Activity page = openMenu(main, menu[0]);
            assertTrue(menu[0], page instanceof X5WebViewActivity);
            String path = main.getString(main.getResources().getIdentifier(menu[1], "string", main.getPackageName()));
            String url = loaded(page);
            assertTrue(url, url.startsWith(UrlConfigsKt.getBaseDefaultUrl() + path + "?"));
            assertTrue(url, url.contains("token=" + token));
            assertTrue(fetch(url).contains(path));
            if (menu[0].equals("BI看板")) assertTrue(url, url.contains("fine_username=zhangsan") && url.contains("pwd=123456"));
            if (menu[0].equals("新增计划")) {
                // The right button opens the plan history page.
                click(page, "toolbar_right");
                String history = loaded(next(page));
                assertTrue(history, history.startsWith(UrlConfigsKt.getBaseDefaultUrl() + main.getString(R.string.url_visitplanlist)));
            }
        }
        // a page's jump takes the token along on its own server only; an outside address opens in the browser
        X5WebViewActivity page = (X5WebViewActivity) openMenu(main, "工作总结");
        page.onJsJumpWithUrl("https://elsewhere.example/offer");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/offer", outside.getDataString());
        page.onJsJumpWithUrl(UrlConfigsKt.getBaseDefaultUrl() + "page/next");
        assertTrue(loaded(next(page)).contains("token=" + token));
    }

    /**
     * A complaint's photo waits in the upload folder; the offline list shows it, and the upload
     * service sends it on a tick when the server answers, and the list empties.
     */
    @Test
    public void offlinePhotoWaitsInTheQueueUntilTheServiceUploadsIt() throws Exception {
        Activity main = login();
        Activity list = openMenu(main, "投诉建议");
        click(list, "toolbar_right");
        Activity add = next(list);
        takePhoto(add);
        tap(add, "反馈类型");
        tapDialog("建议");
        List<EditText> edits = edits(add);
        edits.get(0).setText("冰柜门封条破损");
        edits.get(1).setText("门店冰柜门封条破损，需要更换");
        tap(add, "提交");
        assertEquals("处理成功", toast());
        File[] waiting = new File(ImageHandleUtils.getTempUploadImagePathDir()).listFiles();
        assertEquals(1, waiting.length);
        assertTrue(String.valueOf(last("suggestion").get("imgList")).contains(waiting[0].getName()));

        // The list and the service tick on timers; a test clock moves them.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Activity offline = openMenu(main, "离线图片");
        tick(clock, 2);
        assertEquals(1, shown(offline).getAdapter().getItemCount());

        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;
        click(offline, "toolbar_right");
        assertEquals("离线队列已刷新", toast());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(FileUploadService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(FileUploadService.class, start).create().startCommand(0, 1);
        // While the server does not answer, the photo stays in the queue.
        server.stop();
        tick(clock, 20);
        assertTrue(waiting[0].exists());
        assertEquals(1, shown(offline).getAdapter().getItemCount());
        // Once it answers, the service's next tick sends the photo.
        server = Start.serve();
        tick(clock, 20);
        for (int i = 0; i < 50 && waiting[0].exists(); i++) Start.settle();
        Map<String, Object> uploaded = server.records("upload").get(server.records("upload").size() - 1);
        assertEquals(waiting[0].getName(), uploaded.get("fileName"));
        assertTrue(!waiting[0].exists());
        tick(clock, 2);
        assertEquals(0, shown(offline).getAdapter().getItemCount());

        // The mine tab's entry opens the same queue.
        click(main, "linearLayout2");
        Activity again = next(main);
        tick(clock, 2);
        assertEquals(0, shown(again).getAdapter().getItemCount());
    }

    /** The main screen starts the location service, which sends the location fix every 20 seconds. */
    @Test
    public void locationServiceSendsThePoints() throws Exception {
        login();
        Intent start;
        do start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (start != null && !LocationUploadService.class.getName().equals(start.getComponent().getClassName()));
        assertNotNull("location service not started", start);
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Robolectric.buildService(LocationUploadService.class, start).create().startCommand(0, 1);
        tick(clock, 20);
        for (int i = 0; i < 50 && server.records("point").isEmpty(); i++) Start.settle();
        assertEquals("121.4737", server.records("point").get(0).get("longitude"));
        assertEquals("31.2304", server.records("point").get(0).get("latitude"));
    }

    /** The upgrade dialog downloads the package with DownloadService; a second time the package is already there. */
    @Test
    public void upgradeDownloadsThePackageOnceAndOffersToInstallIt() throws Exception {
        // the stored path is offered as this server's URL
        String url = UrlConfigsKt.getBaseDefaultUrl() + server.records("version").get(0).get("filePath");
        Application app = RuntimeEnvironment.getApplication();
        Activity login = Start.launch();
        fileProvider(login);
        receiveAsOnADevice(login);
        while (shadowOf(app).getNextStartedService() != null) ;
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        assertEquals(url, start.getStringExtra(DownloadService.DOWNLOAD_URL));
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        String installing = login.getString(R.string.toast_prepare_install);
        for (int i = 0; i < 50 && !installing.equals(toast()); i++) Start.settle();
        assertEquals(installing, toast());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(login.getExternalFilesDir(null) != null ? login.getExternalFilesDir(null) : login.getFilesDir(), "download");
        File[] files = apk.listFiles((dir, name) -> name.endsWith(".apk") && !name.contains("_temp"));
        assertEquals(1, files.length);
        assertEquals("PK-crm-2.0.0-安装包内容", new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));

        Activity again = Start.launch();
        receiveAsOnADevice(again);
        while (shadowOf(app).getNextStartedService() != null) ;
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(installing, toast());
        assertTrue(again != login);
    }

    /** The repair form's asset row opens the scanner; a code typed there comes back into the row. */
    @Test
    public void scannerReturnsTheTypedCodeToTheRepairForm() throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        tap(menu, "设备维修");
        Activity repairs = next(menu);
        click(repairs, "toolbar_right");
        Activity add = next(repairs);
        tap(add, "资产号：");
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ScanZXActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(ScanZXActivity.class, asked.intent).setup().get();
        Start.settle();
        click(scan, "toolbar_right");
        AlertDialog input = (AlertDialog) dialog();
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals("请输入", toast());
        click(scan, "toolbar_right");
        input = (AlertDialog) dialog();
        ((EditText) input.findViewById(R.id.edit)).setText("ZG20261201");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertTrue(scan.isFinishing());
        shadowOf(add).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Start.settle();
        assertEquals("ZG20261201", text(add, "etEquipmentId"));
    }

    /** A taken photo's thumbnail opens the image viewer on that photo. */
    @Test
    public void photoThumbnailOpensTheImageViewer() throws Exception {
        Activity manager = openMenu(login(), "考勤管理");
        tap(manager, "上班签到");
        Activity clock = next(manager);
        takePhoto(clock);
        // The photo comes first, the add tile after it.
        click(clock, "icon");
        Intent shown = started(clock);
        assertEquals(ShowImagesActivity.class.getName(), shown.getComponent().getClassName());
        List<String> urls = shown.getStringArrayListExtra("urls");
        assertEquals(1, urls.size());
        assertTrue(new File(urls.get(0)).isFile());
        Activity viewer = Robolectric.buildActivity(ShowImagesActivity.class, shown).setup().get();
        Start.settle();
        click(viewer, "btn_back");
        assertTrue(viewer.isFinishing());
    }

    /** The delivery list's agreement button downloads the agreement from the server into the PDF viewer. */
    @Test
    public void agreementOpensInThePdfViewer() throws Exception {
        Activity pdf = openAgreement();
        assertNotNull(withText(pdf.getWindow().getDecorView(), "协议查看"));
        File dir = new File(pdf.getExternalCacheDir() != null ? pdf.getExternalCacheDir() : pdf.getCacheDir(), "agreement");
        // The download runs on OkHttp's own thread.
        for (int i = 0; i < 50 && (dir.listFiles() == null || dir.listFiles().length == 0); i++) Start.settle();
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("XY20261201011"));
        // the viewer loads the file (no native renderer here: nothing is drawn) and ends its progress
        for (int i = 0; i < 50 && dialog().isShowing(); i++) Start.settle();
        assertFalse(dialog().isShowing());
        assertNotEquals(pdf.getString(R.string.toast_pdf_error), toast());
    }

    /** An agreement that can't be downloaded ends the viewer's progress with the error message. */
    @Test
    public void agreementThatFailsToDownloadIsReported() throws Exception {
        server.records("agreementFile").clear();
        Activity pdf = openAgreement();
        for (int i = 0; i < 50 && dialog().isShowing(); i++) Start.settle();
        assertFalse(dialog().isShowing());
        assertEquals(pdf.getString(R.string.toast_pdf_error), toast());
    }

    /** Opens the first delivery's agreement from the delivery list's button. */
    private Activity openAgreement() throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        tap(menu, "设备投放");
        Activity list = next(menu);
        RecyclerView rows = shown(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(0).findViewById(R.id.btn2).performClick();
        Start.settle();
        return next(list);
    }

    /**
     * On a device a receiver that an activity registered gets that activity as its context, which
     * MessageReceiver relies on; Robolectric passes the sender's. The activity's receiver is
     * registered again behind one that passes the activity.
     */
    private static void receiveAsOnADevice(Activity activity) {
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            BroadcastReceiver receiver = registered.broadcastReceiver;
            if (!(receiver instanceof MessageReceiver)) continue;
            activity.unregisterReceiver(receiver);
            activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    receiver.onReceive(activity, intent);
                }
            }, new IntentFilter(DownloadService.DOWNLOAD_SERVICE_ACTION));
        }
    }

    private static void tick(TestScheduler clock, int seconds) throws Exception {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        Start.settle();
    }

    private static RecyclerView shown(Activity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        assertNotNull(list);
        return list;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    private static String loaded(Activity page) {
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.hasNext() ? all.next() : "";
        }
    }

    private static List<EditText> edits(Activity activity) {
        List<EditText> out = new java.util.ArrayList<>();
        for (View v : activity.getWindow().getDecorView().getTouchables())
            if (v instanceof EditText && v.isEnabled()) out.add((EditText) v);
        return out;
    }
}
