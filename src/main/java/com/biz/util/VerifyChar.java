/*
 * Fluent form check: with(text) picks the value, required(msg) records msg when that value is
 * empty or blank. isValid() toasts the first recorded message and returns false, or returns true
 * when every check passed.
 */
package com.biz.util;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

public class VerifyChar {

    private String mText;
    private String mError;

    private VerifyChar() {
    }

    /**
     * A fresh validator per call; the context is not needed since the toast uses the app context.
     */
    public static VerifyChar getInstance(Context context) {
        return new VerifyChar();
    }

    public VerifyChar with(String text) {
        mText = text;
        return this;
    }

    public VerifyChar required(String msg) {
        if (mError == null && (mText == null || TextUtils.isEmpty(mText.trim()))) {
            mError = msg;
        }
        return this;
    }

    public boolean isValid() {
        if (mError != null) {
            ToastUtils.showShort(mError);
            return false;
        }
        return true;
    }
}
