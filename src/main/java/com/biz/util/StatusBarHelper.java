/*
 * Colours the status bar and switches its icons between dark (light mode) and light.
 * setStatusBarMode does both; Builder applies the icon mode at once on each call.
 */
package com.biz.util;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * @param isLightMode true for a light bar with dark icons
     */
    public static void setStatusBarMode(Activity activity, boolean isLightMode, @ColorRes int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        new Builder(activity).setStatusBarLightMode(isLightMode);
    }

    public static class Builder {
        private final Activity mActivity;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Dark icons need API 23; below that the icons stay light.
         */
        public Builder setStatusBarLightMode(boolean isLightMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = mActivity.getWindow().getDecorView();
                int flags = decor.getSystemUiVisibility();
                if (isLightMode) {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(flags);
            }
            return this;
        }
    }
}
