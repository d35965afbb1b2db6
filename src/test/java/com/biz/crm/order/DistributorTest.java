package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DistributorTest extends Screens {
    @Test
    public void visitListRowOpensTheDistributorsCheck() throws Exception {
        Activity list = openMenu(login(), "经销商拜访");
        assertTrue(Start.screen(list).contains("未拜访"));
        Screens.clickRow(list, 0, 0);
        Activity check = next(list);
        System.out.println(Start.screen(check));
        assertEquals("北京顺达商贸有限公司", text(check, "storeName"));
    }

    @Test
    public void managementListRowOpensTheDetail() throws Exception {
        Activity list = openMenu(login(), "经销商管理");
        Screens.clickRow(list, 0, 1);
        String detail = Start.screen(next(list));
        assertTrue(detail.contains("北京恒通食品经销部"));
        assertTrue(detail.contains("北京市大兴区兴华大街3号"));
    }

    @Test
    public void feeListShowsTheActivities() throws Exception {
        Activity list = openMenu(login(), "费用管理");
        assertTrue(Start.screen(list).contains("元旦陈列费"));
    }

    @Test
    public void signInPhotoIsSavedForTheVisit() throws Exception {
        Activity list = openMenu(login(), "经销商拜访");
        Screens.clickRow(list, 0, 0);
        Activity check = next(list);
        Screens.list(check, 0);
        click(check, "textLayout");
        Activity photo = next(check);
        Screens.tap(photo.getWindow().getDecorView(), "提交");
        assertEquals("请添加照片", toast());
        Screens.takePhoto(photo);
        Screens.tap(photo.getWindow().getDecorView(), "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> in = StoreOrderTest.last(server.records("visitInfo"));
        assertEquals("dv1", in.get("visitId"));
        assertTrue(String.valueOf(in.get("picList")).contains("upload/"));
    }
}
