package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AiCheckTest extends Screens {
    @Test
    public void checkWithPhotoIsSubmittedAndShownInHistory() throws Exception {
        Activity tabs = openMenu(login(), "AI检核");
        String screen = Start.screen(tabs);
        assertTrue(screen.contains("非门店"));
        assertTrue(screen.contains("华联超市朝阳店"));
        Screens.clickRow(tabs, 0, 0);
        Activity groups = next(tabs);
        assertTrue(Start.screen(groups).contains("陈列检核"));
        Screens.clickRow(groups, 0, 2);
        Activity check = next(groups);
        Screens.tap(check.getWindow().getDecorView(), "上传图片");
        assertEquals("请添加照片", toast());
        Screens.takePhoto(check);
        Screens.tap(check.getWindow().getDecorView(), "上传图片");
        assertEquals("提交成功", toast());
        Map<String, Object> saved = StoreOrderTest.last(server.records("aiCheck"));
        assertEquals("dt", saved.get("dictCode"));
        assertEquals("T001", saved.get("terminalCode"));
        assertTrue(String.valueOf(((List<?>) saved.get("picList")).get(0)).contains("upload/"));
        click(tabs, "toolbar_right");
        Activity history = next(tabs);
        assertEquals(2, Screens.list(history, 0).getAdapter().getItemCount());
    }
}
