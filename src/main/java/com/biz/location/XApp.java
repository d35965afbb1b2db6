/*
 * Holds one process-wide XApp that wraps the Application, created lazily by initialize under
 * double-checked locking.
 */
package com.biz.location;

import android.app.Application;

public class XApp {

    private static XApp INSTANCE;

    public static void initialize(Application context) {
        if (INSTANCE == null) {
            synchronized (XApp.class) {
                if (INSTANCE == null) {
                    INSTANCE = new XApp(context);
                }
            }
        }
    }

    /**
     * Returns null until initialize has run; later initialize calls keep the first Application.
     */
    public static XApp getInstance() {
        return INSTANCE;
    }

    public Application app;

    public XApp(Application app) {
        this.app = app;
    }

}
