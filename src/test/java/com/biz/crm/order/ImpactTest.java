package com.biz.crm.order;

import android.app.Activity;

import com.biz.crm.Start;

import com.jeremyliao.liveeventbus.LiveEventBus;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ImpactTest extends Screens {
    /**
     * The LiveEventBus stand-in keeps its channels in a static map, so screens of an earlier test,
     * never destroyed, would still hear this test's ImpactRefresh and PersonRefresh.
     */
    @Before
    public void freshChannels() throws Exception {
        Field channels = LiveEventBus.class.getDeclaredField("CHANNELS");
        channels.setAccessible(true);
        ((Map<?, ?>) channels.get(null)).clear();
    }

    /** The server's impact id opens the store list; a store's photos wait for a companion, who is added, then the store-in photo and the before photos are saved. */
    @Test
    public void companionIsAddedBeforeTheStoreInPhoto() throws Exception {
        Activity list = openMenu(login(), "门店冲击，管理层");
        assertTrue(Start.screen(list).contains("华联超市朝阳店"));
        Screens.clickRow(list, 0, 0);
        Activity store = next(list);
        click(store, "tv_before_status");
        assertEquals("请先完成进店拍照", toast());
        click(store, "tv_in_store_status");
        assertEquals("请先添加同行人员", toast());

        click(store, "toolbar_right");
        Activity persons = next(store);
        click(persons, "toolbar_right");
        Activity add = next(persons);
        type(add, "edit_search", "lisi");
        Screens.clickRow(add, 0, 0);
        assertEquals("添加成功", toast());
        Map<String, Object> person = StoreOrderTest.last(server.records("impactPerson"));
        assertEquals("李四", person.get("name"));
        assertEquals(server.records("impact").get(0).get("id"), person.get("impactId"));

        click(store, "tv_in_store_status");
        Activity photo = next(store);
        Screens.takePhoto(photo);
        click(photo, "confirm");
        assertTrue(photo.isFinishing());
        Map<String, Object> in = StoreOrderTest.last(server.records("impactIn"));
        assertEquals("S001", in.get("terminalCode"));
        assertTrue(String.valueOf(in.get("photoAddress")).startsWith("upload/"));

        // With the store-in photo done, the before-rectification photos are the next step.
        click(store, "tv_before_status");
        Activity before = next(store);
        Screens.takePhoto(before);
        click(before, "confirm");
        assertTrue(before.isFinishing());
        Map<String, Object> step = StoreOrderTest.last(server.records("impactStepPhoto"));
        assertEquals(1, ((Number) step.get("stepCode")).intValue());
        assertTrue(String.valueOf(step.get("shelfPhotoUrl")).startsWith("upload/"));
        assertEquals("已完成", text(store, "tv_before_status"));
    }

    @Test
    public void companionIsDeleted() throws Exception {
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("account", "lisi");
        person.put("impactId", server.records("impact").get(0).get("id"));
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
