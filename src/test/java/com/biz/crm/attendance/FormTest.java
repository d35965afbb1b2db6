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
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the tests of forms: a location fix, photos from the camera, taps on texts, dialog picks. */
public abstract class FormTest extends AppTest {

    @Before
    public void here() {
        System.setProperty("crm.location.lat", "31.2304");
        System.setProperty("crm.location.lon", "121.4737");
        System.setProperty("crm.location.address", "上海市黄浦区人民广场");
    }

    /** Taps the add tile, lets the camera write its picture where the app asked, and returns the result. */
    protected void takePhoto(Activity activity) throws Exception {
        fileProvider(activity);
        ShadowActivity.IntentForResult camera = null;
        for (int i = 0; i < 2 && camera == null; i++) {
            // Without a cached address a first tap only asks for the location; the tile takes taps 3 s apart.
            if (i > 0) Thread.sleep(3100);
            click(activity, "icon");
            // Screens opened before also stay in the started list; the camera is the one asked for last.
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; )
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) camera = r;
        }
        assertNotNull("no camera started", camera);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "jpg", new File(dir, out.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    /** Declares the file provider that the camera and the package installer get their files through, as utilcode's own manifest does. */
    protected static void fileProvider(Activity activity) throws Exception {
        ProviderInfo provider = new ProviderInfo();
        provider.name = "com.blankj.utilcode.util.UtilsFileProvider";
        provider.packageName = activity.getPackageName();
        provider.authority = provider.packageName + ".utilcode.fileprovider";
        provider.applicationInfo = activity.getApplicationInfo();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS",
                activity.getResources().getIdentifier("util_code_provider_paths", "xml", provider.packageName));
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(provider);
        // FileProvider keeps the roots it resolved in a static cache, rooted in an earlier test's folders.
        java.lang.reflect.Field cache = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        return all.get(all.size() - 1);
    }

    protected static void tap(Activity activity, String text) throws Exception {
        tapIn(activity.getWindow().getDecorView(), text);
    }

    protected static void tapIn(View root, String text) throws Exception {
        View item = withText(root, text);
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    protected static void tapDialog(String text) throws Exception {
        tapIn(dialog().getWindow().getDecorView(), text);
    }

    /** Picks the day in the date dialog and, for an hour >= 0, that hour in the time dialog after it. */
    protected static void pick(Calendar day, int hour) throws Exception {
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
