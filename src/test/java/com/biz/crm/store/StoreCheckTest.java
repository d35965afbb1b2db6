package com.biz.crm.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.AppTest;
import com.biz.crm.Start;
import com.biz.http.LocationCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h4000dp")
public class StoreCheckTest extends AppTest {
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "31.2381");
        System.setProperty("crm.location.lon", "121.4791");
        System.setProperty("crm.location.address", "上海市黄浦区南京东路300号");
        System.setProperty("crm.location.province", "上海市");
        System.setProperty("crm.location.city", "上海市");
        System.setProperty("crm.location.district", "黄浦区");
        // the phone already holds a fix from earlier use, as the lists read the located city when they open
        LocationCache.getInstance().setLocation(31.2381, 121.4791, "上海市黄浦区南京东路300号", "上海市", "上海市", "黄浦区", "南京东路街道");
    }

    /** The check list, a store's store-in photo step, then the store-out step's rectification rule and submit. */
    @Test
    public void storeCheckInPhotoAndSubmit() throws Exception {
        Activity list = openMenu(login(), "门店检查");
        System.out.println(Start.screen(list));
        tapContaining(list, "好又多便利店");
        Activity check = next(list);
        System.out.println(Start.screen(check));
        tap(check, "离店拍照");
        assertEquals("请先进行门头照部分", toast());

        tap(check, "进店拍照");
        Activity in = next(check);
        System.out.println(Start.screen(in));
        takePhoto(in);
        tap(in, "签到");
        System.out.println("toast: " + toast());
        Map<String, Object> photo = last("checkPhoto");
        assertEquals("0", photo.get("receiveType"));
        assertEquals("T1001", photo.get("terminalId"));
        assertTrue(String.valueOf(photo.get("pictureList")).contains("upload/"));

        tapContaining(list, "好又多便利店");
        check = next(list);
        tap(check, "离店拍照");
        Activity out = next(check);
        System.out.println(Start.screen(out));
        TextView remark = editIn(out.getWindow().getDecorView());
        remark.setText("货架需补货");
        Start.settle();
        tap(out, "提交");
        assertEquals("整改类型和整改事项必须同时填写或同时不填写", toast());
        tap(out, "陈列不规范");
        tap(out, "提交");
        Map<String, Object> submitted = last("checkPhoto");
        assertEquals("1", submitted.get("receiveType"));
        assertEquals("cl", submitted.get("saleChoiceInfo"));
        assertEquals("货架需补货", submitted.get("remarkInfo"));
    }

    /** Supervision check opens the same list; its history shows the stores' checks. */
    @Test
    public void supervisionCheckHistory() throws Exception {
        Activity list = openMenu(login(), "督导检查");
        assertNotNull(withTextContaining(list.getWindow().getDecorView(), "联华超市"));
        tap(list, "历史记录");
        Activity history = next(list);
        String screen = Start.screen(history);
        System.out.println(screen);
        assertTrue(screen.contains("联华超市(西藏中路店)"));
    }

    private Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        assertTrue("no " + kind, all.size() > 0);
        return all.get(all.size() - 1);
    }

    /** Taps the add tile, writes a small picture where the camera was asked to, and returns the camera's result. */
    static void takePhoto(Activity activity) throws Exception {
        click(activity, "icon");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera, toast: " + toast(), camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        File file = out != null ? new File(dir, out.getLastPathSegment()) : newest(dir);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    /** The camera's output file that the app made last (the capture intent may carry no uri). */
    private static File newest(File dir) {
        File last = null;
        for (File f : dir.listFiles()) if (last == null || f.getName().compareTo(last.getName()) > 0) last = f;
        assertNotNull("no picture file", last);
        return last;
    }

    static void tap(Activity activity, String text) throws Exception {
        press(withText(activity.getWindow().getDecorView(), text), text);
    }

    static void tapContaining(Activity activity, String text) throws Exception {
        press(withTextContaining(activity.getWindow().getDecorView(), text), text);
    }

    private static void press(View item, String text) throws Exception {
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    static View withTextContaining(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withTextContaining(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static TextView editIn(View view) {
        if (view instanceof android.widget.EditText && view.isShown()) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
