package com.biz.crm;

import android.app.Activity;
import android.view.View;

import com.biz.crm.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {
    @Test
    public void startOpensTheLoginScreen() throws Exception {
        Activity activity = Start.launch();
        assertTrue(activity instanceof LoginActivity);
        for (String id : new String[]{"editUsername", "editPswd", "btnLogin"})
            assertEquals(View.VISIBLE, view(activity, id).getVisibility());
        assertTrue(Start.screen(activity).contains("btnLogin: 登录"));
    }
}
