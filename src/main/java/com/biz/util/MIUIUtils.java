/*
 * Tells whether the device runs Xiaomi's MIUI, by the ro.miui.ui.version.name system property.
 */
package com.biz.util;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class MIUIUtils {

    private static Boolean sIsMIUI;

    public static boolean isMIUI() {
        if (sIsMIUI == null) {
            String version = null;
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method get = clazz.getMethod("get", String.class);
                version = (String) get.invoke(null, "ro.miui.ui.version.name");
            } catch (Exception ignored) {
            }
            sIsMIUI = !TextUtils.isEmpty(version);
        }
        return sIsMIUI;
    }
}
