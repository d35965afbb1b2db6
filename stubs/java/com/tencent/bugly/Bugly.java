/*
 * Stand-in for Tencent Bugly's entry point (crash reporting and upgrades, a remote service). The
 * served SDK's classes fail bytecode verification under Robolectric, so this keeps only the call
 * the app makes; there is no crash service to register with here.
 */
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean isDebug) {
    }
}
