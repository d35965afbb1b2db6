package com.biz.crm.order;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.crm.Start;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class OrderManageTest extends Screens {
    /**
     * Screens of an earlier test in this JVM stay subscribed to the default EventBus and would take
     * this test's picks (a store, goods) too: each test starts with a new bus.
     */
    @Before
    public void newBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Test
    public void listRowOpensTheOrdersDetail() throws Exception {
        Activity list = openMenu(login(), "订单管理");
        assertTrue(Start.screen(list).contains("DH20261206001"));
        Screens.clickRow(list, 0, 0);
        String detail = Start.screen(next(list));
        assertTrue(detail.contains("原味酸奶200g"));
    }

    @Test
    public void storeOrderWithGoodsIsAdded() throws Exception {
        Activity list = openMenu(login(), "订单管理");
        click(list, "toolbar_right");
        Activity add = next(list);
        View screen = add.getWindow().getDecorView();
        Screens.tap(screen, "门店名称");
        Screens.tap(next(add).getWindow().getDecorView(), "华联便利店(福州路店)");
        // the store's only dealer and its only supplier are filled in
        assertNotNull(Screens.textView(screen, "上海金桥食品经销有限公司"));
        Screens.tap(screen, "提交");
        assertEquals("请填写备注", toast());
        Screens.tap(screen, "添加商品");
        Activity goods = next(add);
        Screens.tap(goods.getWindow().getDecorView(), "纯牛奶250ml");
        Screens.tap(goods.getWindow().getDecorView(), "添加");
        type(add, "itemOrderManageEditEtNum", "5");
        beside(add, "备注").setText("周末促销补货");
        Screens.tap(screen, "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> order = StoreOrderTest.last(server.records("orderManage"));
        assertEquals("MD2001", order.get("storeCode"));
        assertEquals("K4001", order.get("customerCode"));
        assertEquals("K4001", order.get("supplierCode"));
        assertEquals("周末促销补货", order.get("comment"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("goodsList")).get(0);
        assertEquals("P1001", item.get("goodsCode"));
        assertEquals("XIANG", item.get("unitCode"));
        assertEquals(5L, item.get("num"));
    }

    @Test
    public void dealerOrderWithGoodsIsAdded() throws Exception {
        Activity list = openMenu(login(), "订单管理");
        click(list, "toolbar_right");
        Activity add = next(list);
        Screens.find(add.getWindow().getDecorView(), android.support.design.widget.TabLayout.class, new int[]{0}).getTabAt(1).select();
        Start.settle();
        View screen = null;
        for (android.support.v4.app.Fragment host : ((android.support.v4.app.FragmentActivity) add).getSupportFragmentManager().getFragments())
            for (android.support.v4.app.Fragment f : host.getChildFragmentManager().getFragments())
                if (f instanceof com.biz.crm.ui.ordermanage.OrderManageDealerAddFragment) screen = f.getView();
        assertNotNull("no dealer form", screen);
        Screens.tap(screen, "经销商名称");
        Screens.tap(next(add).getWindow().getDecorView(), "上海浦东乳品经销有限公司");
        // the dealer's only supplier is filled in
        assertNotNull(Screens.textView(screen, "上海光明乳业股份有限公司"));
        Screens.tap(screen, "添加商品");
        Activity goods = next(add);
        Screens.tap(goods.getWindow().getDecorView(), "光明优倍鲜牛奶950ml");
        Screens.tap(goods.getWindow().getDecorView(), "添加");
        ((EditText) screen.findViewById(add.getResources().getIdentifier("itemOrderManageEditEtNum", "id", "com.biz.crm"))).setText("8");
        EditText remark = null;
        for (View row = Screens.textView(screen, "备注"); remark == null && row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null)
            remark = Screens.find(row, EditText.class, new int[]{0});
        assertNotNull("no remark field", remark);
        remark.setText("门店退回临期品");
        Screens.tap(screen, "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> order = StoreOrderTest.last(server.records("orderManage"));
        assertEquals("JX5001", order.get("customerCode"));
        assertEquals("GY6001", order.get("supplierCode"));
        assertEquals("经销商", order.get("supplierType"));
        assertEquals("门店退回临期品", order.get("comment"));
        Map<?, ?> item = (Map<?, ?>) ((List<?>) order.get("goodsList")).get(0);
        assertEquals("P5001", item.get("goodsCode"));
        assertEquals("XIANG", item.get("unitCode"));
        assertEquals(8L, item.get("num"));
        assertEquals("JX5001", item.get("customerCode"));
    }

    @Test
    public void anOrderIsEditedFromItsDetail() throws Exception {
        // a dealer's order: its supplier is picked among the dealer's
        server.records("orderManage").get(0).put("customerCode", "JX5001");
        Activity list = openMenu(login(), "订单管理");
        Screens.clickRow(list, 0, 0);
        Activity detail = next(list);
        click(detail, "toolbar_right");
        Activity edit = next(detail);
        EditText comment = beside(edit, "备注");
        comment.setText("");
        Screens.tap(edit.getWindow().getDecorView(), "确定修改");
        assertEquals("请输入备注", toast());
        comment.setText("改为10箱");
        type(edit, "itemOrderManageEditEtNum", "10");
        Screens.tap(edit.getWindow().getDecorView(), "北京顺达商贸有限公司");
        Screens.tap(edit.getWindow().getDecorView(), "确定修改");
        assertEquals("提交成功", toast());
        Map<String, Object> order = server.records("orderManage").get(0);
        assertEquals("om1", order.get("id"));
        assertEquals("GY6001", order.get("supplierCode"));
        assertEquals("改为10箱", order.get("comment"));
        assertEquals(10L, ((Map<?, ?>) ((List<?>) order.get("goodsList")).get(0)).get("num"));
        assertTrue(detail.isFinishing());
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

    /** The edit field of the row labelled with this text. */
    private static EditText beside(Activity a, String label) {
        TextView title = (TextView) Screens.textView(a.getWindow().getDecorView(), label);
        assertNotNull("no " + label, title);
        EditText edit = null;
        for (View row = (View) title.getParent(); edit == null && row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null)
            edit = Screens.find(row, EditText.class, new int[]{0});
        assertNotNull("no field beside " + label, edit);
        return edit;
    }
}
