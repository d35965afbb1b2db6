/*
 * Fluent wrapper around an Intent. Builder() starts an empty one and Builder(context, cls) one
 * aimed at an activity; the put and set methods fill it and return this builder. startActivity
 * launches it from the context given earlier, and startParentActivity opens FragmentParentActivity
 * with the fragment's class name in KEY_FRAGMENT, so that the fragment is shown with these extras
 * as its arguments.
 */
package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.biz.base.FragmentParentActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentBuilder {

    /**
     * Extra holding the class name of the fragment that FragmentParentActivity shows.
     */
    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_ID = "KEY_ID";
    public static final String KEY_TYPE = "KEY_TYPE";

    private final Intent mIntent = new Intent();
    private Context mContext;

    public IntentBuilder() {
    }

    public static IntentBuilder Builder() {
        return new IntentBuilder();
    }

    public static IntentBuilder Builder(Context context, Class<?> cls) {
        return new IntentBuilder().setClass(context, cls);
    }

    public IntentBuilder setClass(Context context, Class<?> cls) {
        mContext = context;
        mIntent.setClass(context, cls);
        return this;
    }

    public IntentBuilder setData(Uri data) {
        mIntent.setData(data);
        return this;
    }

    public IntentBuilder addFlag(int flags) {
        mIntent.addFlags(flags);
        return this;
    }

    public IntentBuilder putExtra(String name, boolean value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, int value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, long value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, float value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, double value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, String value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, String[] value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, Parcelable value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, Serializable value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putExtra(String name, Bundle value) {
        mIntent.putExtra(name, value);
        return this;
    }

    public IntentBuilder putStringArrayListExtra(String name, ArrayList<String> value) {
        mIntent.putStringArrayListExtra(name, value);
        return this;
    }

    public IntentBuilder putParcelableArrayListExtra(String name, ArrayList<? extends Parcelable> value) {
        mIntent.putParcelableArrayListExtra(name, value);
        return this;
    }

    /**
     * Needs the context from Builder(context, cls) or setClass.
     */
    public IntentBuilder startActivity() {
        if (!(mContext instanceof Activity)) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(mIntent);
        return this;
    }

    public IntentBuilder finish(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        return this;
    }

    public void startParentActivity(Activity activity, Class<? extends Fragment> fragment) {
        activity.startActivity(parentIntent(activity, fragment));
    }

    /**
     * The result comes back to the activity, which FragmentParentActivity passes on to its
     * fragment.
     */
    public void startParentActivity(Activity activity, Class<? extends Fragment> fragment, int requestCode) {
        activity.startActivityForResult(parentIntent(activity, fragment), requestCode);
    }

    private Intent parentIntent(Activity activity, Class<? extends Fragment> fragment) {
        mContext = activity;
        mIntent.setClass(activity, FragmentParentActivity.class);
        mIntent.putExtra(KEY_FRAGMENT, fragment.getName());
        return mIntent;
    }
}
