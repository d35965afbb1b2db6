/*
 * Small app helpers: dp/sp conversion, margins, edit-text editability, lenient number parsing,
 * Base64 bitmaps, list filtering, distance text and the device identifier.
 */
package com.biz.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Func1;

public class Utils {

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** Pixel size of sp, for setTextSize(COMPLEX_UNIT_PX, ...). */
    public static float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /** Sets the view's margins in pixels when its layout params have margins. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public static void setMarginsWithDP(View view, float left, float top, float right, float bottom) {
        setMargins(view, dip2px(left), dip2px(top), dip2px(right), dip2px(bottom));
    }

    /** Lets the user focus and type into the field, or makes it read-only. */
    public static void editTextable(EditText editText, boolean editable) {
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
        editText.setCursorVisible(editable);
        if (!editable) editText.clearFocus();
    }

    /** Integer value of the text, e.g. "12" or "12.7" give 12; anything else gives 0. */
    public static int getInteger(Object value) {
        return (int) getDouble(value == null ? null : value.toString());
    }

    public static double getDouble(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Long value of the text, 0 when it is not a number. */
    public static long getLong(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return (long) getDouble(text);
        }
    }

    /** PNG bytes of the bitmap as Base64 text, "" for null. */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Decodes Base64 image text; null for empty or invalid text. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Items of the list that the predicate accepts, in order. */
    public static <T> List<T> filterIt(List<T> list, Func1<T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) return result;
        for (T t : list) {
            if (Boolean.TRUE.equals(predicate.call(t))) result.add(t);
        }
        return result;
    }

    /** Meters as text: below 1000 "850米", else kilometers "1.25千米". */
    public static String getDistance1(double meters) {
        if (meters < 1000) return Math.round(meters) + "米";
        return String.format(Locale.getDefault(), "%.2f千米", meters / 1000);
    }

    /**
     * The device ids of all SIM slots joined by ",", or the Android id when the phone ids cannot
     * be read (no permission or Android 10+).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWholeImei() {
        Context context = com.blankj.utilcode.util.Utils.getApp();
        StringBuilder sb = new StringBuilder();
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; tm != null && slot < tm.getPhoneCount(); slot++) {
                String id = tm.getDeviceId(slot);
                if (!TextUtils.isEmpty(id) && sb.indexOf(id) < 0) {
                    if (sb.length() > 0) sb.append(',');
                    sb.append(id);
                }
            }
        } catch (SecurityException e) {
            sb.setLength(0);
        }
        if (sb.length() == 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        }
        return sb.toString();
    }
}
