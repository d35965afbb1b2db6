/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), a small stand-in written from the app's calls.
 * Keeps the application context that the map classes load icons with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Context given to initialize; used inside the stand-in for resources and assets. */
    public static Context getContext() {
        return sContext;
    }
}
