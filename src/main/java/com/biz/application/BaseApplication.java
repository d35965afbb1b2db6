/*
 * Keeps the running Application in a static field and, once per process on creation, initializes
 * the utility library and sets the toast position, colors and log tag.
 */
package com.biz.application;

import android.app.Application;
import android.view.Gravity;

import com.biz.http.R;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public abstract class BaseApplication extends Application {
    protected static BaseApplication httpApplication;
    public static BaseApplication getAppContext() {
        return httpApplication;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Set before Utils.init, so getAppContext returns null only until onCreate has run.
        httpApplication = this;
        Utils.init(this);
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                .setTextColor(getResources().getColor(R.color.white))
                .setBgColor(getResources().getColor(R.color.color_333333));
        LogUtils.getConfig().setGlobalTag("appdev");
    }
}
