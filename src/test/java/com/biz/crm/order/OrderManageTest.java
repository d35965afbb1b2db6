package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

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
}
