/*
 * The app's start in Robolectric, its host: starts the stand-in server (stubs/server) and points the
 * app's server addresses at it, creates App, opens the launcher activity that the manifest names and
 * prints what the screen shows (and a dialog open over it), one line per visible view with its id and
 * text.
 * Run with `mvn -q test -Dtest=Start`.
 */
package com.biz.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import com.biz.crm.config.UrlConfigsKt;
import com.biz.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The app's background actions (its requests run in them) that are running now. */
    private static final AtomicInteger running = new AtomicInteger();

    @Test
    public void start() throws Exception {
        serve();
        Activity activity = launch();
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.print(screen(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            StringBuilder out = new StringBuilder();
            print(dialog.getWindow().getDecorView(), out);
            System.out.print(out);
        }
    }

    /** Starts the stand-in server on a free local port and points every server address at it. */
    public static StubServer serve() throws Exception {
        RxJavaHooks.setOnScheduleAction(action -> () -> {
            running.incrementAndGet();
            try {
                action.call();
            } finally {
                running.decrementAndGet();
            }
        });
        StubServer server = new StubServer(new File("stubs/server"));
        String url = server.start();
        UrlConfigsKt.setBaseDefaultUrl(url);
        UrlConfigsKt.setBaseChangePasswordUrl(url);
        UrlConfigsKt.setBaseForgetPasswordUrl(url);
        UrlConfigsKt.setTestUrl(url);
        UrlConfigsKt.setDisplayInfoUrl(url + "sfaapp-web-api/");
        UrlConfigsKt.setPlaceOrderUrl(url);
        UrlConfigsKt.setDeviceBaseUrl(url + "fridge-api/");
        UrlConfigsKt.setDeviceHtmlBaseUrl(url + "fridge/index.html#/flowDetail");
        UrlConfigsKt.setDeviceQrBaseUrl(url + "payment-api/");
        UrlConfigsKt.setDisPlayFreeUrl(url);
        UrlConfigsKt.setImpactUrl(url);
        return server;
    }

    /** Opens the launcher activity that the manifest names, as a phone's home screen does. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main thread's queue, and its clock for animations, until no background action runs
     * and the server has been quiet for a while (at most 15 s).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (i >= 8 && running.get() == 0 && StubServer.quietMillis() > 700) break;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each visible view with an id or a text: "id: text". */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        String text = "";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null)
                text = "(" + textView.getHint() + ")";
        }
        if (!id.isEmpty() || !text.isEmpty())
            out.append(view.getClass().getSimpleName()).append(' ').append(id).append(": ").append(text).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), out);
        }
    }
}
