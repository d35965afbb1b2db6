/*
 * Wraps a caller's message in a Throwable, together with the device model, SDK level, OS release,
 * build model and the stored user name, and posts it to Bugly as a caught exception, so it appears
 * in crash reporting without stopping the app. The three methods differ only in their label and in
 * whether the model comes before or after the message. Each one reads device info and preferences
 * again on every call.
 */
package com.biz.crm.utils;

import android.os.Build;

import com.biz.util.MIUIUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * bugly 上报的工具类
 */
public class BuglyErrorReport {



    /**
     * 上报错误信息到 bugly
     *
     * @param errorMsg 错误描述
     */
    public static void report(String errorMsg) {
        // The model leads the text here, unlike in the two methods below. The user name comes from
        // the default SPUtils store and falls back to its default when USER_NAME was never saved.
        CrashReport.postCatchedException(new Throwable(
                DeviceUtils.getModel()
                        + " 消息："
                        + errorMsg
                        + "\n  "
                        + DeviceUtils.getSDKVersionCode()
                        + " ,os:"
                        + Build.VERSION.RELEASE
                        + " ,userAgent:"
                        + (MIUIUtils.isMIUI() ? "xiaomi_" : "")
                        + Build.MODEL
                        + "。 \n u:" + SPUtils.getInstance().getString("USER_NAME", "")));
    }
    /**
     * This has the same content as report, but the message comes first and the model follows on
     * its own line.
     */
    public static void reportOffline(String errorMsg) {
        CrashReport.postCatchedException(new Throwable(
                " 消息："
                        + errorMsg
                        + "\n"
                        + DeviceUtils.getModel()
                        + "\n  "
                        + DeviceUtils.getSDKVersionCode()
                        + " ,os:"
                        + Build.VERSION.RELEASE
                        + " ,userAgent:"
                        + (MIUIUtils.isMIUI() ? "xiaomi_" : "")
                        + Build.MODEL
                        + "。 \n u:" + SPUtils.getInstance().getString("USER_NAME", "")));
    }

    /**
     * LocationLogger calls this for large location deviations, and the label marks these as
     * location messages.
     */
    public static void reportLocation(String errorMsg) {
        CrashReport.postCatchedException(new Throwable(
                 " 定位消息："
                        + errorMsg
                        + "\n"
                        + DeviceUtils.getModel()
                        + "\n  "
                        + DeviceUtils.getSDKVersionCode()
                        + " ,os:"
                        + Build.VERSION.RELEASE
                        + " ,userAgent:"
                        + (MIUIUtils.isMIUI() ? "xiaomi_" : "")
                        + Build.MODEL
                        + "。 \n u:" + SPUtils.getInstance().getString("USER_NAME", "")));
    }


}
