package com.biz.crm.work;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.crm.Start;
import com.biz.crm.attendance.FormTest;
import com.biz.crm.view.NumberView;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The distribution, sales, stock and competitor reports (铺货, 销量, 库存, 竞品) of the home grid. */
public class ReportTest extends FormTest {

    @Test
    public void distributionReportWithProductsAndCompetitorsIsListedInTheRecords() throws Exception {
        Activity main = login();
        Activity report = openMenu(main, "铺货");
        tap(report, "提交");
        assertEquals("请选择客户", toast());
        tap(report, "客户");
        tap(next(report), "华联超市朝阳店");
        tap(report, "提交");
        assertEquals("请添加商品", toast());
        tap(report, "添加商品");
        Activity products = next(report);
        tap(products, "纯牛奶250ml");
        click(products, "toolbar_right");
        tap(report, "提交");
        assertEquals("请添加竞品", toast());
        tap(report, "添加竞品");
        Activity competitors = next(report);
        assertNull(withText(competitors.getWindow().getDecorView(), "纯牛奶250ml"));
        tap(competitors, "竞品纯牛奶250ml");
        click(competitors, "toolbar_right");
        layout(report);
        NumberView product = first(report.getWindow().getDecorView(), NumberView.class);
        product.getImgAdd().performClick();
        Start.settle();
        tap(report, "提交");

        Map<String, Object> saved = last("dataReport");
        assertEquals("华联超市朝阳店", saved.get("terminalName"));
        assertEquals("T001", saved.get("terminalCode"));
        assertEquals(0L, saved.get("dataType"));
        Map<?, ?> goods = (Map<?, ?>) ((List<?>) saved.get("proList")).get(0);
        assertEquals("P1001", goods.get("productInfoCode"));
        assertEquals(2L, goods.get("num"));
        Map<?, ?> rival = (Map<?, ?>) ((List<?>) saved.get("comList")).get(0);
        assertEquals("J2001", rival.get("productInfoCode"));
        assertTrue(report.isFinishing());

        Activity again = openMenu(main, "铺货");
        click(again, "toolbar_right");
        Activity records = next(again);
        assertNotNull(withText(records.getWindow().getDecorView(), "华联超市朝阳店"));
        assertNotNull(withText(records.getWindow().getDecorView(), "物美便利海淀店"));
    }

    @Test
    public void salesReportRefusesAZeroQuantity() throws Exception {
        Activity report = openMenu(login(), "销量");
        assertNull(withText(report.getWindow().getDecorView(), "添加竞品"));
        tap(report, "客户");
        tap(next(report), "华联超市朝阳店");
        tap(report, "添加商品");
        Activity products = next(report);
        tap(products, "原味酸奶200g");
        click(products, "toolbar_right");
        layout(report);
        NumberView product = first(report.getWindow().getDecorView(), NumberView.class);
        product.getImgSub().performClick();
        Start.settle();
        tap(report, "提交");
        assertEquals("原味酸奶200g数量不能为0", toast());
        product.getImgAdd().performClick();
        Start.settle();
        tap(report, "提交");
        assertEquals(1L, last("dataReport").get("dataType"));
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
