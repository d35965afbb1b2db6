/*
 * Tencent X5 web view used by the in-app browser, which sets the clients and settings itself.
 * Built in code as X5WebView(context, null) or named by class in layouts.
 */
package com.biz.crm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
