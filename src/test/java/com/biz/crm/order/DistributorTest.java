package com.biz.crm.order;

import android.app.Activity;
import android.view.View;

import com.biz.crm.Start;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Distributor visit (经销商拜访), distributor management (经销商管理) and fee management (费用管理). */
public class DistributorTest extends Screens {
    /** Opens the check of the n-th distributor of the visit list, with its matters laid out. */
    private Activity check(int row) throws Exception {
        Activity list = openMenu(login(), "经销商拜访");
        Screens.clickRow(list, 0, row);
        Activity check = next(list);
        Screens.list(check, 0);
        return check;
    }

    /** The distributor visit 22 has its sign-in photo (门头照) already. */
    private void signedIn() {
        Map<String, Object> in = new HashMap<>();
        in.put("visitId", 22L);
        in.put("visitAction", "1");
        in.put("picList", "upload/9001.jpg");
        server.records("visitInfo").add(in);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void visitListRowOpensTheDistributorsCheck() throws Exception {
        Activity list = openMenu(login(), "经销商拜访");
        assertTrue(Start.screen(list).contains("未拜访"));
        Screens.clickRow(list, 0, 0);
        Activity check = next(list);
        assertEquals("北京顺达商贸有限公司", text(check, "storeName"));
        Screens.list(check, 0);
        String matters = Start.screen(check);
        assertTrue(matters.contains("门头照") && matters.contains("设备盘点") && matters.contains("辅料盘点") && matters.contains("沟通纪要"));
    }

    @Test
    public void signInPhotoIsSavedForTheVisit() throws Exception {
        Activity check = check(0);
        tap(root(check), "门头照");
        Activity photo = next(check);
        Screens.tap(root(photo), "提交");
        assertEquals("请添加照片", toast());
        Screens.takePhoto(photo);
        Screens.tap(root(photo), "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> in = StoreOrderTest.last(server.records("visitInfo"));
        assertEquals("21", String.valueOf(in.get("visitId")));
        assertTrue(String.valueOf(in.get("picList")).contains("upload/"));
    }

    @Test
    public void mattersBeforeTheSignInPhotoAreRefused() throws Exception {
        Activity check = check(0);
        tap(root(check), "沟通纪要");
        assertEquals("请先进行门头照部分", toast());
    }

    @Test
    public void chatPhotoIsSaved() throws Exception {
        signedIn();
        Activity check = check(1);
        tap(root(check), "沟通纪要");
        Activity chat = next(check);
        click(chat, "confirm");
        assertEquals("请先拍照", toast());
        Screens.takePhoto(chat);
        // the server can't store the photo: the photo stays on the phone, and the next try sends it
        java.lang.reflect.Field folder = com.biz.stub.StubServer.class.getDeclaredField("uploads");
        folder.setAccessible(true);
        Object uploads = folder.get(server);
        folder.set(server, new java.io.File("stubs/server/no-such-folder"));
        click(chat, "confirm");
        assertNotEquals("提交成功", toast());
        folder.set(server, uploads);
        click(chat, "confirm");
        assertEquals("提交成功", toast());
        Map<String, Object> saved = StoreOrderTest.last(server.records("distributorChat"));
        assertEquals("22", String.valueOf(saved.get("visitId")));
        assertTrue(String.valueOf(saved.get("chatPic")).contains("upload/"));
    }

    /** The goods selection refuses an empty choice; the chosen accessories are counted. */
    @Test
    public void accessoriesInventoryIsCounted() throws Exception {
        signedIn();
        Activity check = check(1);
        tap(root(check), "辅料盘点");
        Activity count = next(check);
        click(count, "submit");
        assertEquals("请选择辅料", toast());
        tap(root(count), "+ 添加辅料");
        Activity goods = next(count);
        // the first page holds every accessory, so no further page is asked for
        assertFalse(Screens.find(root(goods), com.scwang.smartrefresh.layout.SmartRefreshLayout.class, new int[]{0}).isEnableLoadMore());
        tap(root(goods), "添加");
        assertEquals("请先选择商品", toast());
        rowWith(goods, "冰箱贴").performClick();
        Start.settle();
        tap(root(goods), "添加");
        assertTrue(goods.isFinishing());
        Screens.list(count, 0);
        type(count, "etNumDesc", "24");
        click(count, "submit");
        assertEquals("提交成功", toast());
        Map<String, Object> report = StoreOrderTest.last(server.records("materialReport"));
        assertEquals("22", String.valueOf(report.get("visitId")));
        assertTrue(String.valueOf(report.get("materialExtendList")).contains("FL001"));
        assertTrue(String.valueOf(report.get("materialExtendList")).contains("24"));
    }

    @Test
    public void accessoriesHistoryOpensItsDetail() throws Exception {
        signedIn();
        Activity check = check(1);
        tap(root(check), "辅料盘点");
        Activity count = next(check);
        click(count, "toolbar_right");
        Activity history = next(count);
        assertTrue(Start.screen(history).contains("2026-12-10 10:00:00"));
        Screens.clickRow(history, 0, 0);
        String detail = Start.screen(next(history));
        assertTrue(detail.contains("冰箱贴") && detail.contains("20"));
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
}
