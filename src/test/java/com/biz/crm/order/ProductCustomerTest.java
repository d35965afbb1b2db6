package com.biz.crm.order;

import android.app.Activity;
import android.content.Intent;

import com.biz.crm.Start;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductCustomerTest extends Screens {
    @Test
    public void productRowOpensItsDetailPage() throws Exception {
        Activity list = openMenu(login(), "产品信息");
        assertTrue(Start.screen(list).contains("纯牛奶250ml"));
        Screens.clickRow(list, 0, 1);
        Intent page = shadowOf(list).peekNextStartedActivity();
        assertTrue(String.valueOf(page.getData()), String.valueOf(page.getData()).contains(Screens.string("url_productDetail")));
        assertTrue(page.getSerializableExtra("KEY_INFO").toString().contains("p2"));
        next(list);
    }

    @Test
    public void customerRowOpensItsDetailPage() throws Exception {
        Activity list = openMenu(login(), "客户管理");
        assertTrue(Start.screen(list).contains("北京顺达商贸有限公司"));
        Screens.clickRow(list, 0, 0);
        Intent page = shadowOf(list).peekNextStartedActivity();
        assertTrue(page.getSerializableExtra("KEY_INFO").toString().contains("c1"));
        next(list);
    }
}
