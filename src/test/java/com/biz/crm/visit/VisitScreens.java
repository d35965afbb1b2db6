/*
 * Base of the visit area's tests: a location fix in Beijing, tapping a labelled view, taking a photo.
 */
package com.biz.crm.visit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.AppTest;
import com.biz.crm.Start;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

abstract class VisitScreens extends AppTest {
    @Before
    public void here() {
        System.setProperty("crm.location.lat", "39.9085");
        System.setProperty("crm.location.lon", "116.4605");
        System.setProperty("crm.location.address", "北京市朝阳区建国路89号");
        System.setProperty("crm.location.province", "北京市");
        System.setProperty("crm.location.city", "北京市");
        System.setProperty("crm.location.district", "朝阳区");
    }

    /** Opens the activity that the given one started last, keeping its controller to pause and resume it. */
    static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent intent = started(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Start.settle();
        return controller;
    }

    /** Back on this screen from another: pause and resume it. */
    static void back(ActivityController<? extends Activity> controller) throws Exception {
        controller.pause().resume();
        Start.settle();
    }

    /** Arrives at the store of the visit screen: the store-in photo, signed in. */
    void arrive(ActivityController<? extends Activity> matter) throws Exception {
        tap(matter.get(), "进店拍照");
        Activity in = next(matter.get());
        takePhoto(in);
        tap(in, "签到");
        back(matter);
    }

    /** Answers the store-out screen's question about unchecked 定格 acts with 确认离店. */
    static void confirmLeaving() throws Exception {
        View yes = ((android.support.v7.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("确认离店", ((TextView) yes).getText().toString());
        yes.performClick();
        Start.settle();
    }

    Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        assertTrue("no " + kind, all.size() > 0);
        return all.get(all.size() - 1);
    }

    /** Taps the add tile, writes a small picture where the camera was asked to, and returns the camera's result. */
    static void takePhoto(Activity activity) throws Exception {
        click(activity, "icon");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = out != null ? new File(dir, out.getLastPathSegment()) : newest(dir);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    /** The file that the app made last for the camera to fill, when its intent gives no output uri. */
    private static File newest(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) if (newest == null || f.getName().compareTo(newest.getName()) > 0) newest = f;
        assertNotNull("no picture file", newest);
        return newest;
    }

    /** Taps the nearest clickable view holding a shown text that contains this, scrolling lists to their end if needed. */
    static void tap(Activity activity, String text) throws Exception {
        View item = containing(activity.getWindow().getDecorView(), text);
        for (int end = 0; item == null && end < 2; end++) {
            scroll(activity.getWindow().getDecorView(), end == 1);
            Start.settle();
            item = containing(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    /** Scrolls every list to its first row, or to its last. */
    private static void scroll(View view, boolean toEnd) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null)
            ((RecyclerView) view).scrollToPosition(toEnd ? ((RecyclerView) view).getAdapter().getItemCount() - 1 : 0);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i), toEnd);
    }

    static View containing(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = containing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
