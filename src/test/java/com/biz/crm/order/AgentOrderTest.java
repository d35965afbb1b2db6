package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AgentOrderTest extends Screens {
    @Test
    public void newOrderForStoreWithProductsIsSaved() throws Exception {
        Activity list = openMenu(login(), "业代订单");
        assertTrue(Start.screen(list).contains("DD20261205001"));
        click(list, "toolbar_right");
        Activity add = next(list);
        Screens.tapValue(add, Screens.string("text_client_name"));
        Screens.clickRow(next(add), 0, 0);
        assertTrue(Start.screen(add).contains("北京顺达商贸有限公司"));
        click(add, "tv_add");
        Activity products = next(add);
        click(products, "goodsSelectBottomTvAdd");
        assertEquals("您未选择商品", toast());
        Screens.clickRow(products, 0, 0);
        click(products, "goodsSelectBottomTvAdd");
        Screens.list(add, 0);
        type(add, "et_num1", "3");
        click(add, "submit");
        assertEquals("提交成功", toast());
        Map<String, Object> order = StoreOrderTest.last(server.records("placeOrder"));
        assertEquals("S001", order.get("storeCode"));
        assertEquals("D001", order.get("supplierCode"));
        Map<?, ?> goods = (Map<?, ?>) ((List<?>) order.get("goodsRelationList")).get(0);
        assertEquals("P1001", goods.get("goodsCode"));
        assertEquals("3", goods.get("boxNum"));
    }

    @Test
    public void rowOpensTheOrdersDetail() throws Exception {
        Activity list = openMenu(login(), "业代订单");
        Screens.clickRow(list, 0, 0);
        Activity detail = next(list);
        String screen = Start.screen(detail);
        System.out.println(screen);
        assertTrue(screen.contains("原味酸奶200g"));
    }
}
