package com.biz.crm;

import android.app.Activity;
import android.content.Intent;

import com.biz.crm.ui.web.X5WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReportTabTest extends AppTest {
    @Test
    public void reportMenusShowAndOpen() throws Exception {
        Activity main = login();
        click(main, "navigation_report");
        tapText(main, "BI看板");
        Intent page = started(main);
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getDataString().contains(main.getString(R.string.url_bikanban)));
        tapText(main, "我的奖励");
        assertTrue(started(main).getDataString().contains(main.getString(R.string.url_wodejiangli)));
    }
}
