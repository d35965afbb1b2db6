package com.biz.crm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.app.AlertDialog;

import com.biz.crm.ui.login.LoginActivity;
import com.biz.crm.config.UrlConfigsKt;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.http.LocationCache;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {
    @Test
    public void nameOpensTheUserInfoPageWithTheToken() throws Exception {
        Activity main = login();
        click(main, "tvName");
        Activity page = next(main);
        assertTrue(page instanceof X5WebViewActivity);
        String url = shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url.startsWith(UrlConfigsKt.getBaseDefaultUrl() + main.getString(R.string.url_userInfo)));
        assertTrue(url.contains("token=" + LocationCache.getInstance().getAuthorization()));
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void changePasswordStoresTheNewOne() throws Exception {
        Activity main = login();
        click(main, "tvChangePassword");
        Activity screen = next(main);
        type(screen, "edit_old_pwd", "123456");
        type(screen, "edit_pwd", "654321");
        type(screen, "edit_pwd2", "654321");
        click(screen, "btn_change_password");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals("654321", server.records("user").get(0).get("password"));
        assertEquals("修改密码成功", toast());
    }

    @Test
    public void aboutUsShowsTheVersion() throws Exception {
        Activity main = login();
        click(main, "linearLayout1");
        Activity about = next(main);
        assertTrue(text(about, "version").startsWith("Version："));
    }

    @Test
    public void signOutReturnsToLogin() throws Exception {
        Activity main = login();
        click(main, "tvLogout");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }
}
