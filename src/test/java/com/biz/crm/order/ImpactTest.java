package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ImpactTest extends Screens {
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "39.9085");
        System.setProperty("crm.location.lon", "116.4605");
        System.setProperty("crm.location.address", "北京市朝阳区建国路89号");
        System.setProperty("crm.location.province", "北京市");
        System.setProperty("crm.location.city", "北京市");
        System.setProperty("crm.location.district", "朝阳区");
    }

    @Test
    public void impactIdOpensTheStoreListAndAStore() throws Exception {
        Activity list = openMenu(login(), "门店冲击，管理层");
        assertTrue(Start.screen(list).contains("华联超市朝阳店"));
        Screens.clickRow(list, 0, 0);
        Activity store = next(list);
        System.out.println(Start.screen(store));
    }
}
