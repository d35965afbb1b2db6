/*
 * Stand-in for Bugly's CrashReport (a remote crash service): a caught exception that the app
 * reports is written to the log instead of being sent.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {
    public static void postCatchedException(Throwable thr) {
        Log.w("CrashReport", thr);
    }
}
