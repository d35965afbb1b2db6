package com.biz.crm.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.crm.Start;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Screen steps of the store tests: taps by shown text, the camera's answer, the first input. */
final class StoreScreens {
    private StoreScreens() {
    }

    /** Taps the add tile, writes a small picture where the camera was asked to, and returns the camera's result. */
    static void shoot(Activity activity) throws Exception {
        shoot(activity, activity.getWindow().getDecorView());
    }

    /** The same with the add tile of the photo block titled so. */
    static void shoot(Activity activity, String title) throws Exception {
        View block = exactly(activity.getWindow().getDecorView(), title);
        assertNotNull("no " + title, block);
        int icon = activity.getResources().getIdentifier("icon", "id", "com.biz.crm");
        while (block.findViewById(icon) == null && block.getParent() instanceof View) block = (View) block.getParent();
        shoot(activity, block);
    }

    private static void shoot(Activity activity, View root) throws Exception {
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
        // FileProvider keeps each authority's roots for the process; this test's files live elsewhere.
        for (String type : new String[]{"android.support.v4.content.FileProvider", "androidx.core.content.FileProvider"}) {
            try {
                Field cache = Class.forName(type).getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            } catch (ClassNotFoundException ignored) {
            }
        }
        View icon = root.findViewById(activity.getResources().getIdentifier("icon", "id", "com.biz.crm"));
        assertNotNull("no add tile", icon);
        icon.performClick();
        Start.settle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no camera, toast: " + (ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast()), camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, out.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    static void press(Activity activity, String text) throws Exception {
        press(exactly(activity.getWindow().getDecorView(), text), text);
    }

    static void pressContaining(Activity activity, String text) throws Exception {
        press(containing(activity.getWindow().getDecorView(), text), text);
    }

    static void pressInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        press(exactly(dialog.getWindow().getDecorView(), text), text);
    }

    private static void press(View item, String text) throws Exception {
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    static View exactly(View view, String text) {
        return find(view, text, true);
    }

    static View containing(View view, String text) {
        return find(view, text, false);
    }

    private static View find(View view, String text, boolean whole) {
        if (!view.isShown()) return null;
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (whole ? shown.equals(text) : shown.contains(text)) return view;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, whole);
                if (found != null) return found;
            }
        return null;
    }

    /** The shown input fields in screen order. */
    static List<TextView> inputs(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof EditText && view.isShown()) out.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(inputs(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
