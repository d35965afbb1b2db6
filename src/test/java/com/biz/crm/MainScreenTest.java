package com.biz.crm;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.biz.crm.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {
    @Test
    public void tabsAndPagerStayTogether() throws Exception {
        Activity main = login();
        ViewPager pager = (ViewPager) view(main, "mViewPager");
        click(main, "navigation_mine");
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        Start.settle();
        assertTrue(view(main, "navigation_report").isSelected());
    }

    /** A newer version is offered by one dialog each time the main screen comes back. */
    @Test
    public void upgradeIsOfferedOnceEachTimeTheScreenReturns() throws Exception {
        login();
        ActivityController<? extends Activity> home = controller;
        int shown = showing();
        for (int i = 0; i < 2; i++) {
            home.pause().resume();
            Start.settle();
        }
        assertEquals(shown, showing());
        assertTrue(dialog().isShowing());
    }

    private static int showing() {
        int count = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) count++;
        return count;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void homeGridShowsTheMenusThatTheServerGrants() throws Exception {
        ((List<Map<String, Object>>) server.records("user").get(0).get("menus")).removeIf(m -> "出差申请".equals(m.get("functionName")));
        Activity main = login();
        assertNotNull(withText(main.getWindow().getDecorView(), "审批"));
        assertNull(withText(main.getWindow().getDecorView(), "出差申请"));
    }

    @Test
    public void positionSwitchTellsTheServerAndShowsNewPosition() throws Exception {
        Activity main = login();
        click(main, "imageView1");
        Dialog sheet = dialog();
        RecyclerView positions = sheet.findViewById(R.id.dialog_recycle);
        positions.getChildAt(1).performClick();
        Start.settle();
        assertEquals("12", server.records("positionChange").get(0).get("id"));
        assertEquals("区域主管(张三)", text(main, "textView1"));
    }

    @Test
    public void lostTokenReturnsToLoginAndClosesTheOpenScreens() throws Exception {
        Activity main = login();
        ActivityController<? extends Activity> home = controller;
        Activity todo = openMenu(main, "代办事项");
        server.stop();
        server = Start.serve();
        home.pause().resume();
        Start.settle();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(todo.isFinishing());
    }
}
