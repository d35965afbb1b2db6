package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderManageTest extends Screens {
    @Test
    public void listRowOpensTheOrdersDetail() throws Exception {
        Activity list = openMenu(login(), "订单管理");
        assertTrue(Start.screen(list).contains("DH20261206001"));
        Screens.clickRow(list, 0, 0);
        String detail = Start.screen(next(list));
        System.out.println(detail);
        assertTrue(detail.contains("原味酸奶200g"));
    }

    @Test
    public void storeOrderWithoutStoreIsRefused() throws Exception {
        Activity list = openMenu(login(), "订单管理");
        click(list, "toolbar_right");
        Activity add = next(list);
        Screens.tap(add.getWindow().getDecorView(), "添加商品");
        assertEquals("请先选择门店", toast());
        Screens.tap(add.getWindow().getDecorView(), "提交");
        assertEquals("请选择门店", toast());
    }
}
