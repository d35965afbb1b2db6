package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;
import com.biz.crm.view.NumberView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoreOrderTest extends Screens {
    @Test
    public void newOrderForChosenTerminalIsSubmitted() throws Exception {
        Activity list = openMenu(login(), "门店订单");
        assertTrue(Start.screen(list).contains("HD20261201001"));
        click(list, "toolbar_right");
        Activity add = next(list);
        Screens.tap(add.getWindow().getDecorView(), Screens.string("text_terminal"));
        Activity terminals = next(add);
        Screens.clickRow(terminals, 0, 0);
        click(add, "btnAdd");
        Activity goods = next(add);
        Screens.clickRow(goods, 0, 0);
        NumberView number = Screens.find(Screens.row(add, 0, 0), NumberView.class, new int[]{0});
        number.getImgAdd().performClick();
        Start.settle();
        click(add, "btn");
        assertEquals("提交成功", toast());
        Map<String, Object> order = last(server.records("storeOrder"));
        assertEquals("T001", order.get("terminalCode"));
        assertEquals("2", order.get("orderNum"));
        assertEquals("P1001", ((Map<?, ?>) ((List<?>) order.get("itemVos")).get(0)).get("productInfoCode"));
    }

    @Test
    public void submitWithoutTerminalOrGoodsIsRefused() throws Exception {
        Activity list = openMenu(login(), "门店订单");
        click(list, "toolbar_right");
        Activity add = next(list);
        click(add, "btn");
        assertEquals("请选择客户", toast());
        Screens.tap(add.getWindow().getDecorView(), Screens.string("text_terminal"));
        Screens.clickRow(next(add), 0, 0);
        click(add, "btn");
        assertEquals("请选择商品", toast());
    }

    static Map<String, Object> last(List<Map<String, Object>> records) {
        return records.get(records.size() - 1);
    }
}
