package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceTest extends Screens {
    @Test
    public void repairRequestWithoutAddressIsRefused() throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        Screens.tap(menu.getWindow().getDecorView(), "设备维修");
        Activity repairs = next(menu);
        assertTrue(Start.screen(repairs).contains("WX20261210001") || Start.screen(repairs).contains("华联超市朝阳店"));
        click(repairs, "toolbar_right");
        Activity add = next(repairs);
        System.out.println(Start.screen(add));
        click(add, "confirm");
        assertEquals("地址不能为空！", toast());
    }

    @Test
    public void deliveryListRowOpensTheAgreement() throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        Screens.tap(menu.getWindow().getDecorView(), "设备投放");
        Activity list = next(menu);
        assertTrue(Start.screen(list).contains("XY20261201011"));
        Screens.list(list, 0);
        click(list, "item_view");
        String detail = Start.screen(next(list));
        System.out.println(detail);
        assertTrue(detail.contains("华联超市朝阳店"));
    }
}
