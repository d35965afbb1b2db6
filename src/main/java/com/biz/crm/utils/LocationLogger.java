/*
 * Checks the distance text between the user's position and a shop. When the distance exceeds 1.5
 * km, it sends user, time, shop and location details to Bugly through
 * BuglyErrorReport.reportLocation. The distance arrives as text ending in 米 or 千米, and the number
 * is parsed after that unit is stripped. Each instance keeps one StringBuilder and clears it at
 * the start of every logLocation call. As a result, getAndClearLog returns at most the last
 * reported message. The builder has no locking of its own.
 */
package com.biz.crm.utils;

import com.baidu.mapapi.model.LatLng;
import com.biz.crm.config.Global;
import com.biz.http.LocationCache;
import com.blankj.utilcode.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * 偏差过大时把定位结果上报到 bugly，便于找问题
 */
public class LocationLogger {


    /**
     * One formatter is shared by all instances, and SimpleDateFormat holds no locks of its own.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    // 创建并重用 StringBuilder，避免每次调用都创建新的实例
    private StringBuilder logBuilder = new StringBuilder();

    public void logLocation(LatLng shopLatLng, String shopName, String distance, String reason) {
        try {
            // 构建日志字符串
            logBuilder.setLength(0); // 清空 StringBuilder
            double latitude = LocationCache.getInstance().lat();
            double longitude = LocationCache.getInstance().lon();
            String address = LocationCache.getInstance().address();
            String timestamp = DATE_FORMAT.format(new Date());
            // requireNonNull throws when no user is set. The catch below then logs the message,
            // and no report is sent.
            String realName = Objects.requireNonNull(Global.INSTANCE.getUser()).realName;
            String postName = Objects.requireNonNull(Global.INSTANCE.getUser()).postName;


            // 以米为单位
            if (distance.contains("米") && !distance.contains("千米") && distance.length() > 2) {
                String valueString = distance.substring(0, distance.length() - 1);
                // Text that doesn't parse throws NumberFormatException, which the catch turns into
                // a log line.
                double value = Double.parseDouble(valueString);
                if (value > 1500) {
                    String logMessage = "用户账号：" + realName + "\n" +
                            "用户职位：" + postName + "\n" +
                            "时间：" + timestamp + "\n" +
                            "门店名称：" + shopName + "\n" +
                            "门店经度：" + shopLatLng.longitude + "\n" +
                            "门店纬度：" + shopLatLng.latitude + "\n" +
                            "用户经度：" + longitude + "\n" +
                            "用户纬度：" + latitude + "\n" +
                            "详细地址：" + address + "\n" +
                            "定位原因：" + reason + "\n" +
                            "偏差值：" + distance + "\n" +
                            "--------------------------\n";
                    // 记录日志
                    logBuilder.append(logMessage);
                    BuglyErrorReport.reportLocation(logBuilder.toString());
                }
            } else if (distance.contains("千米") && distance.length() > 3) {
                // 以千米为单位
                String valueString = distance.substring(0, distance.length() - 2);
                // Two characters are stripped for 千米. For example, "2.3千米" gives 2.3, which is
                // over 1.5, so it is reported. Both branches share the same 1500 m threshold.
                double value = Double.parseDouble(valueString);
                if (value > 1.5) {
                    String logMessage = "用户账号：" + realName + "\n" +
                            "用户职位：" + postName + "\n" +
                            "时间：" + timestamp + "\n" +
                            "门店名称：" + shopName + "\n" +
                            "门店经度：" + shopLatLng.longitude + "\n" +
                            "门店纬度：" + shopLatLng.latitude + "\n" +
                            "用户经度：" + longitude + "\n" +
                            "用户纬度：" + latitude + "\n" +
                            "详细地址：" + address + "\n" +
                            "定位原因：" + reason + "\n" +
                            "偏差值：" + distance + "\n" +
                            "--------------------------\n";
                    logBuilder.append(logMessage);
                    BuglyErrorReport.reportLocation(logBuilder.toString());
                }
            }


        } catch (Exception e) {
            // Exceptions are only logged here and never passed to the caller.
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * Returns what the last report appended, or nothing if no report was made since the last
     * clear, and then clears the builder.
     */
    public String getAndClearLog() {
        String logMsg = logBuilder.toString();
        logBuilder.setLength(0);
        return logMsg;
    }

}
