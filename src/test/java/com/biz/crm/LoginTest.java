package com.biz.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.biz.crm.ui.login.LoginActivity;
import com.biz.http.LocationCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void goodPasswordOpensMainScreen() throws Exception {
        assertTrue(login() instanceof MainActivity);
    }

    @Test
    public void emptyFieldsShowTheCodesMessages() throws Exception {
        Activity login = Start.launch();
        click(login, "btnLogin");
        assertEquals("请输入用户名", toast());
        type(login, "editUsername", "zhangsan");
        click(login, "btnLogin");
        assertEquals("请输入密码", toast());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        Activity login = Start.launch();
        type(login, "editUsername", "zhangsan");
        type(login, "editPswd", "wrong");
        click(login, "btnLogin");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberBoxKeepsPasswordForNextStart() throws Exception {
        Activity login = Start.launch();
        view(login, "loginCb").performClick();
        type(login, "editUsername", "zhangsan");
        type(login, "editPswd", "123456");
        click(login, "btnLogin");
        LocationCache.getInstance().clearCache();
        Activity again = Start.launch();
        assertEquals("123456", text(again, "editPswd"));
    }

    @Test
    public void storedTokenSkipsLoginScreen() throws Exception {
        login();
        Activity again = Start.launch();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void newerVersionOpensUpgradeDialogWithCancelUnlessForced() throws Exception {
        Start.launch();
        AlertDialog dialog = (AlertDialog) dialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        server.records("version").get(0).put("hasForceUpgrade", 1);
        Start.launch();
        AlertDialog forced = (AlertDialog) dialog();
        assertTrue(forced != dialog && forced.isShowing());
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // turning the phone rebuilds the screen, which asks again and shows its own dialog
        ActivityController<LoginActivity> turned = Robolectric.buildActivity(LoginActivity.class).setup();
        Start.settle();
        android.app.Dialog before = dialog();
        turned.recreate();
        Start.settle();
        assertTrue(dialog() != before && dialog().isShowing());
    }
}
