package com.biz.crm.visit;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NavigationTest extends VisitScreens {
    /** A store's navigation screen; with no map app installed the choice is refused. */
    @Test
    public void navigationWithoutMapAppIsRefused() throws Exception {
        Activity list = openMenu(login(), "临时拜访");
        click(list, "ivNavigation");
        Activity navigation = next(list);
        System.out.println(Start.screen(navigation));
        click(navigation, "btnNavigation");
        assertEquals("请先安装百度地图、高德地图、腾讯地图中的任何一款地图", toast());
    }
}
