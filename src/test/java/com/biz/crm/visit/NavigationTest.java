package com.biz.crm.visit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends VisitScreens {
    /** A store's route screen hands the trip to the installed map app that the user picks. */
    @Test
    public void navigationOpensTheChosenMapApp() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        Activity navigation = route();
        click(navigation, "btnNavigation");
        Dialog sheet = dialog();
        assertNotNull(sheet);
        View item = containing(sheet.getWindow().getDecorView(), "高德地图");
        assertNotNull(item);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Start.settle();
        Intent trip = shadowOf(navigation).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", trip.getPackage());
        assertTrue(trip.getDataString(), trip.getDataString().startsWith("amapuri://route/plan")
                && "北京市朝阳区建国路88号".equals(trip.getData().getQueryParameter("dname")));
    }

    /** With no map app installed, navigating is refused with the code's message. */
    @Test
    public void navigationWithoutMapAppIsRefused() throws Exception {
        Activity navigation = route();
        click(navigation, "btnNavigation");
        assertEquals("请先安装百度地图、高德地图、腾讯地图中的任何一款地图", toast());
    }

    /** Opens the route screen of the temporary visit list's first store, past its delayed route search. */
    private Activity route() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        click(list, "ivNavigation");
        Activity navigation = next(list);
        // the route search starts 2 s after the screen opens; let its answer come before the taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Start.settle();
        String screen = Start.screen(navigation);
        assertTrue(screen, screen.contains("门店线路") && screen.contains("华联超市(朝阳店)"));
        return navigation;
    }
}
