/*
 * Base of the order area's tests (a location fix in Beijing), with helpers: list rows, tapping a labelled row, a resource string.
 */
package com.biz.crm.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.biz.crm.AppTest;
import com.biz.crm.Start;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public abstract class Screens extends AppTest {

    /** A location fix in Beijing for the screens that ask for one. */
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "39.9085");
        System.setProperty("crm.location.lon", "116.4605");
        System.setProperty("crm.location.address", "北京市朝阳区建国路89号");
        System.setProperty("crm.location.province", "北京市");
        System.setProperty("crm.location.city", "北京市");
        System.setProperty("crm.location.district", "朝阳区");
    }

    /** The n-th shown list of the screen, laid out so that its rows exist. */
    static RecyclerView list(Activity a, int n) {
        RecyclerView rv = find(a.getWindow().getDecorView(), RecyclerView.class, new int[]{n});
        assertNotNull("no list " + n, rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static View row(Activity a, int list, int row) {
        RecyclerView rv = list(a, list);
        View v = rv.getChildAt(row);
        assertNotNull("no row " + row, v);
        return v;
    }

    static void clickRow(Activity a, int list, int row) throws Exception {
        row(a, list, row).performClick();
        Start.settle();
    }

    /** Taps the nearest clickable view holding a view with this text. */
    static void tap(View root, String text) throws Exception {
        View v = textView(root, text);
        assertNotNull("no text " + text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Start.settle();
    }

    /** Taps the value (text2) beside the label with this text. */
    static void tapValue(Activity a, String label) throws Exception {
        View title = textView(a.getWindow().getDecorView(), label);
        assertNotNull("no text " + label, title);
        ((View) title.getParent()).findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("text2", "id", "com.biz.crm")).performClick();
        Start.settle();
    }

    /** Taps the add tile, writes a small picture where the camera was asked to, and returns the camera's result. */
    static void takePhoto(Activity activity) throws Exception {
        ShadowActivity.IntentForResult camera = null;
        for (int i = 0; i < 2 && camera == null; i++) {
            // A first tap may only fetch the location that the tile asks for; its taps are 3 s apart.
            if (i > 0) Thread.sleep(3100);
            view(activity, "icon").performClick();
            Start.settle();
            for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; )
                if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) camera = r;
        }
        answer(activity, camera);
    }

    /** Taps the add tile, picks 拍照 in the dialog that asks for camera or album, and returns the camera's result. */
    static void takePhotoByChoice(Activity activity) throws Exception {
        view(activity, "icon").performClick();
        Start.settle();
        pickItem("拍照");
        ShadowActivity.IntentForResult camera = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) camera = r;
        answer(activity, camera);
    }

    /** Writes a small picture where the camera was asked to and returns the camera's result. */
    static void answer(Activity activity, ShadowActivity.IntentForResult camera) throws Exception {
        assertNotNull("no camera", camera);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, out.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Start.settle();
    }

    /** Taps a date field and picks this day (month from 0) in the date dialog that it opens. */
    static void pickDate(View field, int year, int month, int day) throws Exception {
        field.performClick();
        Start.settle();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) dialog();
        picker.updateDate(year, month, day);
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
    }

    /** Hands the result that the opened screen set back to the screen that opened it for a result. */
    static void returnResult(Activity from, Activity opened) throws Exception {
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
            if (r.intent.getComponent() != null && r.intent.getComponent().equals(opened.getComponentName())) asked = r;
        assertNotNull("nothing opened for a result", asked);
        shadowOf(from).receiveResult(asked.intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        Start.settle();
    }

    /** Opens the scanner that the screen asked for, types the code in its input dialog and hands the code back. */
    static void scan(Activity from, String code) throws Exception {
        ShadowActivity.IntentForResult asked = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(com.biz.crm.ui.scan.ScanZXActivity.class.getName())) asked = r;
        assertNotNull("no scanner", asked);
        Activity scanner = org.robolectric.Robolectric.buildActivity(com.biz.crm.ui.scan.ScanZXActivity.class, asked.intent).setup().get();
        Start.settle();
        view(scanner, "toolbar_right").performClick();
        Start.settle();
        android.app.Dialog input = dialog();
        ((android.widget.EditText) input.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier("edit", "id", "com.biz.crm"))).setText(code);
        ((android.support.v7.app.AlertDialog) input).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        shadowOf(from).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Start.settle();
    }

    /** Picks the item with this text in the list of the latest dialog. */
    static void pickItem(String text) throws Exception {
        android.app.Dialog d = dialog();
        android.widget.ListView lv = d instanceof android.support.v7.app.AlertDialog ? ((android.support.v7.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (text.equals(String.valueOf(lv.getAdapter().getItem(i)))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                Start.settle();
                return;
            }
        throw new AssertionError("no item " + text);
    }

    /** Types into the input field of the row with this label. */
    static void typeBeside(Activity a, String label, String text) throws Exception {
        View v = textView(a.getWindow().getDecorView(), label);
        assertNotNull("no text " + label, v);
        android.widget.EditText edit = null;
        while (edit == null && v.getParent() instanceof View) {
            v = (View) v.getParent();
            edit = find(v, android.widget.EditText.class, new int[]{0});
        }
        assertNotNull("no input beside " + label, edit);
        edit.setText(text);
        Start.settle();
    }

    /** The row of the screen's first list that shows this text. */
    static View rowWith(Activity a, String text) {
        RecyclerView rv = list(a, 0);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (textView(rv.getChildAt(i), text) != null) return rv.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    /** Taps the nearest clickable view holding the n-th (from 0) view with this text. */
    static void tap(View root, String text, int nth) throws Exception {
        java.util.List<View> all = new java.util.ArrayList<>();
        texts(root, text, all);
        assertNotNull("no text " + text + " #" + nth, nth < all.size() ? all.get(nth) : null);
        View v = all.get(nth);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        Start.settle();
    }

    private static void texts(View view, String text, java.util.List<View> out) {
        if (!view.isShown()) return;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) out.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text, out);
    }

    /** Clicks the view with this id name inside the given view (e.g. a list row). */
    static void clickIn(View parent, String id) throws Exception {
        View v = parent.findViewById(RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.biz.crm"));
        assertNotNull("no view " + id, v);
        v.performClick();
        Start.settle();
    }

    static String string(String name) {
        return RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "string", "com.biz.crm"));
    }

    static <T extends View> T find(View v, Class<T> type, int[] skip) {
        if (!v.isShown()) return null;
        if (type.isInstance(v) && skip[0]-- == 0) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, skip);
                if (t != null) return t;
            }
        return null;
    }

    static View textView(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
