/*
 * Told the view id of the tab that became selected in a BottomBar.
 */
package com.biz.widget.bottombar;

import android.support.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
