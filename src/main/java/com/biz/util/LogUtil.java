/*
 * Debug logging under one tag.
 */
package com.biz.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "biz";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
