package com.biz.crm.order;

import android.app.Activity;
import android.view.ViewGroup;

import com.biz.crm.R;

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
    public void dateFilterNarrowsTheListAndARowOpensItsDetail() throws Exception {
        Activity list = openMenu(login(), "业代订单");
        assertEquals(2, Screens.list(list, 0).getAdapter().getItemCount());
        ViewGroup time = (ViewGroup) ((ViewGroup) view(list, "layout1")).getChildAt(1);
        Screens.pickDate(time.findViewById(R.id.text2), 2026, 11, 1);
        Screens.pickDate(time.findViewById(R.id.text4), 2026, 11, 31);
        assertEquals(1, Screens.list(list, 0).getAdapter().getItemCount());
        assertTrue(Start.screen(list).contains("DD20261205001"));
        Screens.clickRow(list, 0, 0);
        String detail = Start.screen(next(list));
        assertTrue(detail.contains("原味酸奶200g"));
    }
}
