/*
 * Base of the app's tests: each test gets a fresh stand-in server on a free local port, the app's
 * server addresses pointed at it and no stored login, and drives the app from its launcher.
 */
package com.biz.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.Map;
import android.widget.TextView;

import com.biz.http.LocationCache;
import com.biz.stub.StubServer;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    /** The controller of the activity that next() opened last. */
    protected ActivityController<? extends Activity> controller;

    @Before
    public void serve() throws Exception {
        for (String key : new String[]{"lat", "lon", "address", "province", "city", "district", "town"})
            System.clearProperty("crm.location." + key);
        SPUtils.getInstance().clear();
        LocationCache.getInstance().clearCache();
        // FileProvider keeps each authority's roots in a static cache; each test has new folders
        Field cache = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        cache.setAccessible(true);
        synchronized (cache.get(null)) {
            ((Map<?, ?>) cache.get(null)).clear();
        }
        server = Start.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs in from the login screen and returns the main screen that it opens. */
    protected Activity login() throws Exception {
        Activity login = Start.launch();
        type(login, "editUsername", "zhangsan");
        type(login, "editPswd", "123456");
        click(login, "btnLogin");
        return next(login);
    }

    /** Taps the home grid's menu with this title and opens the screen that it starts. */
    protected Activity openMenu(Activity main, String title) throws Exception {
        tapText(main, title);
        return next(main);
    }

    /** Taps the shown text, or the nearest of its parents that takes clicks. */
    protected static void tapText(Activity activity, String text) throws Exception {
        View item = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text, item);
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
        Start.settle();
    }

    /** The first shown view whose text is exactly this. */
    protected static View withText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the activity that the given one started last. */
    protected Activity next(Activity from) throws Exception {
        Intent intent = started(from);
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(type, intent).setup();
        Start.settle();
        return controller.get();
    }

    /** The next activity intent that this one started, past permission requests. */
    protected static Intent started(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    protected static View view(Activity activity, String id) {
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", "com.biz.crm");
        View view = activity.findViewById(res);
        assertNotNull("no view " + id, view);
        return view;
    }

    protected static void type(Activity activity, String id, String text) throws Exception {
        ((TextView) view(activity, id)).setText(text);
        Start.settle();
    }

    protected static void click(Activity activity, String id) throws Exception {
        view(activity, id).performClick();
        Start.settle();
    }

    protected static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The latest toast's text, also when utilcode's ToastUtils shows it in its own view. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && toast.getView() != null) text = texts(toast.getView());
        return text;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
