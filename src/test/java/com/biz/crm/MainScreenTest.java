package com.biz.crm;

import android.app.Activity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainScreenTest extends AppTest {
    @Test
    public void homeGridShowsTheServersMenus() throws Exception {
        Activity main = login();
        String screen = Start.screen(main);
        System.out.println(screen);
        assertTrue(screen.contains("代办事项"));
        Activity todo = openMenu(main, "代办事项");
        System.out.println(Start.screen(todo));
    }
}
