package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImpactTest extends Screens {
    /** The server's impact id opens the store list; a store's photos wait for a companion, then the store-in photo is saved. */
    @Test
    public void storeInPhotoNeedsACompanionFirst() throws Exception {
        Activity list = openMenu(login(), "门店冲击，管理层");
        assertTrue(Start.screen(list).contains("华联超市朝阳店"));
        Screens.clickRow(list, 0, 0);
        Activity store = next(list);
        click(store, "tv_before_status");
        assertEquals("请先完成进店拍照", toast());
        click(store, "tv_in_store_status");
        assertEquals("请先添加同行人员", toast());

        Map<String, Object> person = new LinkedHashMap<>();
        person.put("account", "lisi");
        person.put("impactId", 7);
        person.put("name", "李四");
        server.records("impactPerson").add(person);
        Screens.clickRow(list, 0, 0);
        store = next(list);
        click(store, "tv_in_store_status");
        Activity photo = next(store);
        Screens.takePhoto(photo);
        click(photo, "confirm");
        Map<String, Object> in = StoreOrderTest.last(server.records("impactIn"));
        assertEquals("S001", in.get("terminalCode"));
        assertTrue(String.valueOf(in.get("photoAddress")).startsWith("upload/"));
    }

    @Test
    public void companionIsDeleted() throws Exception {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("account", "lisi");
        person.put("impactId", 7);
        person.put("name", "李四");
        server.records("impactPerson").add(person);
        Activity list = openMenu(login(), "门店冲击，管理层");
        Screens.clickRow(list, 0, 0);
        Activity store = next(list);
        click(store, "toolbar_right");
        Activity persons = next(store);
        assertTrue(Start.screen(persons).contains("李四"));
        Screens.list(persons, 0);
        click(persons, "iv_delete");
        ((android.support.v7.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        assertEquals("删除成功", toast());
        assertTrue(server.records("impactPerson").isEmpty());
    }
}
