package com.biz.crm.order;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.biz.crm.Start;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device management (设备管理): delivery, renewal, repair, loss, return, inventory and machine change. */
public class DeviceTest extends Screens {
    /** Opens a row of the device management menu. */
    private Activity open(String row) throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        tap(menu.getWindow().getDecorView(), row);
        return next(menu);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void deliveryListRowOpensTheAgreement() throws Exception {
        Activity list = open("设备投放");
        clickIn(rowWith(list, "XY20261201011"), "item_view");
        String detail = Start.screen(next(list));
        assertTrue(detail.contains("华联超市朝阳店"));
        assertTrue(detail.contains("协议查看"));
    }

    @Test
    public void newDeliveryWithoutStoreIsRefused() throws Exception {
        Activity list = open("设备投放");
        click(list, "toolbar_right");
        Activity add = next(list);
        click(add, "confirm");
        assertEquals("请选择门店信息", toast());
    }

    /** A new agreement: store, model, deposit, the four photos and party A's drawn signature are saved. */
    @Test
    public void newDeliveryAgreementIsSaved() throws Exception {
        Activity menu = openMenu(login(), "设备管理");
        tap(root(menu), "设备投放");
        Activity list = next(menu);
        click(list, "toolbar_right");
        Activity add = next(list);
        tap(root(add), "门店名称:");
        Activity store = next(add);
        clickRow(store, 0, 0);
        assertTrue(Start.screen(add).contains("上海金桥食品经销有限公司"));
        tap(root(add), "设备型号:");
        ((android.support.v7.widget.RecyclerView) dialog().findViewById(org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("dialog_recycle", "id", "com.biz.crm"))).getChildAt(0).performClick();
        Start.settle();
        tap(root(add), "收押/免押");
        ((android.support.v7.widget.RecyclerView) dialog().findViewById(org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("dialog_recycle", "id", "com.biz.crm"))).getChildAt(0).performClick();
        Start.settle();
        typeBeside(add, "退押收款开户银行:", "中国工商银行福州路支行");
        typeBeside(add, "退押收款银行账号:", "6222021001122334455");
        typeBeside(add, "退押收款开户名称:", "王丽");
        typeBeside(add, "示例产品在冰箱内\r\n陈列位置及顺序:", "第一层左侧");
        typeBeside(add, "冰箱在门口的摆放\r\n位置:", "门口右侧");
        typeBeside(add, "联系电话:", "13812345678");
        // the four photo grids (door head, licence, ID front, ID back), each through its own add tile
        int icon = org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier("icon", "id", "com.biz.crm");
        for (int i = 0; i < 4; i++) {
            Screens.list(add, i).getChildAt(0).findViewById(icon).performClick();
            Start.settle();
            pickItem("拍照");
            org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(add).getNextStartedActivityForResult();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            java.io.File dir = add.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir == null) dir = new java.io.File(add.getFilesDir(), android.os.Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new java.io.File(dir, out.getLastPathSegment()));
            org.robolectric.Shadows.shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new android.content.Intent());
            Start.settle();
        }
        // the agreement's end date, from the date picker
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        tap(root(add), year + "-12-31");
        android.app.DatePickerDialog end = (android.app.DatePickerDialog) dialog();
        end.updateDate(year + 1, 5, 30);
        end.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Start.settle();
        click(add, "confirm");
        assertEquals("请甲方签约代表签名", toast());
        // party A signs on the app's pad
        tap(root(add), "签约代表:", 0);
        sign();
        click(add, "confirm");
        assertEquals("新增成功", toast());
        Map<String, Object> saved = StoreOrderTest.last(server.records("deviceLaunch"));
        assertEquals("S2001", saved.get("storeId"));
        assertEquals("7", saved.get("equipmentId"));
        assertEquals("JXS001", saved.get("kunnr"));
        assertEquals("60", saved.get("displayRatio"));
        assertEquals((year + 1) + "-06-30", saved.get("endDate"));
        assertEquals("华联便利店(福州路店)", saved.get("liableB"));
        Map<?, ?> deposit = (Map<?, ?>) saved.get("deposit");
        assertEquals("1500", deposit.get("depositAmount"));
        assertEquals("6222021001122334455", deposit.get("bankAccount"));
        assertEquals(0L, ((Number) deposit.get("depositType")).longValue());
        for (String photo : new String[]{"photoDoorHead", "photoBusiness", "photoIdcardFront", "photoIdcardBack"})
            assertTrue(photo, String.valueOf(saved.get(photo)).contains("upload/"));
        assertTrue(String.valueOf(saved.get("signA")).length() > 100);
        assertEquals(null, saved.get("signB"));
        // the delivery list, opened again, shows the new agreement under the code the server gave it
        tap(root(menu), "设备投放");
        assertNotNull(rowWith(next(menu), String.valueOf(saved.get("agreementCode"))));
    }

    /** Draws a stroke of touch events on the signature pad that is shown, then saves it. */
    private static void sign() throws Exception {
        android.app.Dialog pad = dialog();
        View line = pad.findViewById(org.robolectric.RuntimeEnvironment.getApplication().getResources().getIdentifier("LinePathView", "id", "com.biz.crm"));
        assertNotNull("no signature pad", line);
        long t = android.os.SystemClock.uptimeMillis();
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 40, 60, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, 120, 90, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 200, 70, 0));
        line.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 260, 110, 0));
        tap(pad.getWindow().getDecorView(), "保存");
    }

    /** A pending agreement: party B's representative passes face identification, signs on the pad, and the update keeps the signature. */
    @Test
    public void pendingAgreementIsSignedByPartyB() throws Exception {
        Map<String, Object> pending = new java.util.LinkedHashMap<>(server.records("deviceLaunch").get(0));
        pending.put("id", 13L);
        pending.put("agreementCode", "XY20261206031");
        pending.put("code", "XY20261206031");
        pending.put("agreeLaunchStatus", "待提交");
        pending.put("displayOrder", "第一层左侧");
        for (String photo : new String[]{"photoDoorHead", "photoBusiness", "photoIdcardFront", "photoIdcardBack"})
            pending.put(photo, com.biz.crm.config.UrlConfigsKt.getBaseDefaultUrl() + "upload/" + photo + ".jpg");
        pending.remove("signB");
        server.records("deviceLaunch").add(pending);
        Activity list = open("设备投放");
        clickIn(rowWith(list, "XY20261206031"), "item_view");
        Activity edit = next(list);
        tap(root(edit), "签约代表:", 1);
        Activity face = next(edit);
        click(face, "iv_face");
        ShadowActivity.IntentForResult camera = shadowOf(face).getNextStartedActivityForResult();
        answer(face, camera);
        click(face, "btn_confirm");
        returnResult(edit, face);
        sign();
        click(edit, "confirm");
        Map<String, Object> updated = null;
        for (Map<String, Object> r : server.records("deviceLaunch")) if ("13".equals(String.valueOf(r.get("id")))) updated = r;
        assertTrue(String.valueOf(updated.get("signB")).length() > 100);
    }

    /** The QR code step of a delivery: the approved agreement's device is confirmed with the scanned asset code. */
    @Test
    public void deliveryIsConfirmedByScanningTheAsset() throws Exception {
        // an approved agreement whose device is not placed yet
        Map<String, Object> approved = new java.util.LinkedHashMap<>(server.records("deviceLaunch").get(0));
        approved.put("id", 12L);
        approved.put("agreementCode", "XY20261205021");
        approved.put("code", "XY20261205021");
        approved.put("storeName", "物美超市大望路店");
        approved.put("equipmentAssets", "");
        approved.put("assetCode", "");
        server.records("deviceLaunch").add(approved);
        Activity list = open("设备投放");
        clickIn(rowWith(list, "XY20261205021"), "item_view");
        Activity confirm = next(list);
        click(confirm, "confirm");
        assertEquals("请扫描或输入资产号", toast());
        tap(root(confirm), "资产号：");
        scan(confirm, "ZC0004001");
        // the asset is looked up a second after the code stops changing
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        Start.settle();
        assertTrue(Start.screen(confirm).contains("海尔"));
        click(confirm, "confirm");
        assertEquals("投放成功", toast());
        Map<String, Object> scanned = StoreOrderTest.last(server.records("deviceLaunchScan"));
        assertEquals(12L, scanned.get("agreementId"));
        assertEquals("ZC0004001", scanned.get("scanEquipmentAssets"));
        assertEquals("39.9085", scanned.get("scanLatitude"));
    }

    @Test
    public void agreementRenewalIsSubmitted() throws Exception {
        Activity list = open("设备投放");
        clickIn(rowWith(list, "XY20261201011"), "btn3");
        Activity renew = next(list);
        click(renew, "confirm");
        assertEquals("续签协议成功", toast());
        Map<String, Object> renewal = StoreOrderTest.last(server.records("deviceRenewal"));
        assertEquals(11L, renewal.get("renewId"));
        assertEquals("华联超市朝阳店", renewal.get("storeName"));
    }

    @Test
    public void repairRequestIsSaved() throws Exception {
        Activity repairs = open("设备维修");
        click(repairs, "toolbar_right");
        Activity add = next(repairs);
        type(add, "etEquipmentId", "ZC0001023");
        click(add, "tvSearch");
        assertTrue(Start.screen(add).contains("华联超市朝阳店"));
        tap(root(add), "故障类型：");
        pickItem("不制冷");
        typeBeside(add, "故障说明：", "压缩机不启动");
        takePhotoByChoice(add);
        click(add, "confirm");
        tap(dialog().getWindow().getDecorView(), "确定");
        assertEquals("维修申请已提交", toast());
        Map<String, Object> repair = StoreOrderTest.last(server.records("deviceRepair"));
        assertEquals("ZC0001023", repair.get("assetCode"));
        assertEquals("不制冷", repair.get("faultType"));
        assertEquals("北京市朝阳区建国路88号", repair.get("address"));
        assertTrue(String.valueOf(repair.get("imgUrl")).contains("upload/"));
    }

    @Test
    public void repairWithoutAddressIsRefused() throws Exception {
        Activity repairs = open("设备维修");
        click(repairs, "toolbar_right");
        Activity add = next(repairs);
        click(add, "confirm");
        assertEquals("地址不能为空！", toast());
    }

    @Test
    public void repairAmountIsConfirmed() throws Exception {
        Activity repairs = open("设备维修");
        clickIn(rowWith(repairs, "物美超市大望路店"), "iv_fix_status");
        Activity confirm = next(repairs);
        assertTrue(Start.screen(confirm).contains("柜体底部漏水"));
        click(confirm, "confirm");
        assertEquals("请输入维修金额", toast());
        typeBeside(confirm, "维修金额：", "350");
        click(confirm, "confirm");
        assertEquals("维修金额已确认", toast());
        for (Map<String, Object> r : server.records("deviceRepair"))
            if ("WX20261212002".equals(r.get("applyNo"))) assertEquals("350", r.get("repairAmount"));
    }

    @Test
    public void lossReportIsSubmitted() throws Exception {
        Activity list = open("遗失报废");
        click(list, "toolbar_right");
        Activity add = next(list);
        ((CompoundButton) textView(root(add), "遗失")).performClick();
        Start.settle();
        click(add, "ll_assetCode");
        Activity choose = next(add);
        clickRow(choose, 0, 0);
        returnResult(add, choose);
        assertTrue(Start.screen(add).contains("1500元"));
        // a mistyped amount is refused
        TextView money = (TextView) view(add, "et_money");
        String typed = money.getText().toString();
        money.setText("1.2.3");
        assertEquals(typed, money.getText().toString());
        click(add, "confirm");
        assertEquals("遗失报废申请提交成功", toast());
        Map<String, Object> lost = StoreOrderTest.last(server.records("deviceLost"));
        assertEquals("2", lost.get("state"));
        assertTrue(String.valueOf(lost.get("cabinetLostScrapDetailVOS")).contains("ZC0001023"));
    }

    @Test
    public void returnIsSubmitted() throws Exception {
        Activity list = open("设备退回");
        clickRow(list, 0, 0);
        Activity detail = next(list);
        click(detail, "confirm");
        assertEquals("退回成功", toast());
        Map<String, Object> back = StoreOrderTest.last(server.records("deviceReturnApply"));
        assertEquals("ZC0001023", back.get("equipmentCode"));
        assertEquals("0", back.get("isRefund"));
    }

    /** The QR code step: the receipt is confirmed with the code read by the scanner. */
    @Test
    public void returnReceiptIsConfirmedByScanning() throws Exception {
        Activity list = open("设备退回");
        clickRow(list, 0, 1);
        Activity detail = next(list);
        click(detail, "confirm");
        assertEquals("请扫描或输入退货码", toast());
        tap(root(detail), "确认收货扫码：");
        scan(detail, "ZC0001045");
        click(detail, "confirm");
        assertEquals("退回成功", toast());
        Map<String, Object> scanned = StoreOrderTest.last(server.records("deviceReturnScan"));
        assertEquals("ZC0001045", scanned.get("scanAssetCode"));
        assertEquals("TH20261205001", scanned.get("requestId"));
    }

    /** The device inventory of a distributor's visit, its history and a count's detail. */
    @Test
    public void inventoryHistoryOpensItsDetail() throws Exception {
        Map<String, Object> in = new java.util.HashMap<>();
        in.put("visitId", 22L);
        in.put("visitAction", "1");
        server.records("visitInfo").add(in);
        Activity visits = openMenu(login(), "经销商拜访");
        clickRow(visits, 0, 1);
        Activity check = next(visits);
        Screens.list(check, 0);
        tap(root(check), "设备盘点");
        Activity inventory = next(check);
        assertTrue(Start.screen(inventory).contains("ZC0003001"));
        // a camera answer that finds no photo picker (the screen was rebuilt meanwhile) is dropped
        ((android.support.v4.app.FragmentActivity) inventory).getSupportFragmentManager()
                .findFragmentById(com.biz.crm.R.id.frame_holder).onActivityResult(2082, Activity.RESULT_OK, null);
        click(inventory, "toolbar_right");
        Activity history = next(inventory);
        assertTrue(Start.screen(history).contains("2026-12-15"));
        clickRow(history, 0, 0);
        Activity counted = next(history);
        Screens.list(counted, 0);
        String detail = Start.screen(counted);
        assertTrue(detail.contains("ZC0001023"));
        assertTrue(detail.contains("实物相符"));
    }

    @Test
    public void machineChangeIsRequested() throws Exception {
        Activity list = open("设备换机");
        click(list, "toolbar_right");
        Activity add = next(list);
        click(add, "confirm");
        assertEquals("请选择需更换资产号", toast());
        tap(root(add), "资产号：", 0);
        Activity store = next(add);
        clickRow(store, 0, 0);
        returnResult(add, store);
        tap(root(add), "资产号：", 1);
        Activity dealer = next(add);
        clickRow(dealer, 0, 0);
        returnResult(add, dealer);
        click(add, "confirm");
        assertEquals("换机申请已提交", toast());
        Map<String, Object> change = StoreOrderTest.last(server.records("deviceChange"));
        assertEquals("ZC0001023", change.get("fromAssetCode"));
        assertEquals("ZC0002001", change.get("toAssetCode"));
        assertEquals("D001", change.get("toHolderCode"));
    }
}
