package com.biz.crm.store;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.biz.crm.AppTest;
import com.biz.crm.Start;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static com.biz.crm.store.StoreScreens.containing;
import static com.biz.crm.store.StoreScreens.press;
import static com.biz.crm.store.StoreScreens.pressContaining;
import static com.biz.crm.store.StoreScreens.shoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h4000dp")
public class DefenseSkuTest extends AppTest {
    @Before
    public void locate() {
        System.setProperty("crm.location.lat", "39.9950");
        System.setProperty("crm.location.lon", "116.4800");
        System.setProperty("crm.location.address", "北京市朝阳区望京街10号");
        System.setProperty("crm.location.province", "北京市");
        System.setProperty("crm.location.city", "北京市");
        System.setProperty("crm.location.district", "朝阳区");
    }

    /**
     * The new store check of a picked store: the SKU step waits for the store-in photo, then takes
     * a sale price per product and stores only the priced rows under the check.
     */
    @Test
    public void defenseSkuCheckStoresPricedRows() throws Exception {
        Activity list = openMenu(login(), "门店检查-客户");
        pressContaining(list, "望京街10号");
        Map<String, Object> visit = last("tempVisit");
        assertEquals("C1002", visit.get("clientId"));
        Activity check = next(list);
        ActivityController<? extends Activity> checking = controller;
        press(check, "SKU铺货");
        assertEquals("请先进行门头照部分", toast());

        press(check, "进店拍照");
        Activity in = next(check);
        shoot(in);
        press(in, "签到");
        checking.pause().resume();
        Start.settle();

        press(check, "SKU铺货");
        Activity sku = next(check);
        View row = containing(sku.getWindow().getDecorView(), "安慕希原味酸奶");
        int cost = sku.getResources().getIdentifier("skuEtCost", "id", "com.biz.crm");
        while (row.findViewById(cost) == null) row = (View) row.getParent();
        ((TextView) row.findViewById(cost)).setText("6.5");
        Start.settle();
        press(sku, "提交");
        assertEquals("提交成功", toast());
        Map<String, Object> stored = last("skuDistribution");
        assertEquals(String.valueOf(visit.get("id")), stored.get("checkId"));
        assertEquals(String.valueOf(visit.get("id")), stored.get("visitId"));
        String rows = String.valueOf(stored.get("tsDistributionList"));
        assertTrue(rows, rows.contains("安慕希原味酸奶205g") && rows.contains("6.5") && !rows.contains("金典"));
    }

    private Map<String, Object> last(String kind) {
        List<Map<String, Object>> all = server.records(kind);
        assertTrue("no " + kind, all.size() > 0);
        return all.get(all.size() - 1);
    }
}
