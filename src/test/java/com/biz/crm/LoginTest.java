package com.biz.crm;

import android.app.Activity;

import com.biz.crm.ui.login.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {
    @Test
    public void goodPasswordOpensMainScreen() throws Exception {
        Activity main = login();
        assertTrue(main instanceof MainActivity);
        System.out.println(Start.screen(main));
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
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity login = Start.launch();
        type(login, "editUsername", "zhangsan");
        type(login, "editPswd", "wrong");
        click(login, "btnLogin");
        assertEquals("用户名或密码错误", toast());
        assertTrue(login instanceof LoginActivity);
    }
}
