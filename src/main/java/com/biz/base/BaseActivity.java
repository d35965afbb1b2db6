/*
 * Base activity of the app. setContentView looks up the layout's R.id.toolbar into mToolbar, whose
 * navigation button goes back and whose optional right view (R.id.toolbar_right, created on
 * demand by setToolbarRightText) calls onToolbarRightClicked. It also offers a blocking progress
 * dialog, toasts, error display and a permission helper, and registers itself on EventBus for as
 * long as it lives, so that an ActivityFinishEvent closes it.
 */
package com.biz.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.event.ActivityFinishEvent;
import com.biz.http.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

public class BaseActivity extends AppCompatActivity {

    protected Toolbar mToolbar;
    private Dialog mProgressDialog;
    private RxPermissions mRxPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressView();
        unregisterEventBus(this);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    private void initToolbar() {
        View view = findViewById(R.id.toolbar);
        mToolbar = view instanceof Toolbar ? (Toolbar) view : null;
        if (mToolbar == null) {
            return;
        }
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        View right = mToolbar.findViewById(R.id.toolbar_right);
        if (right != null) {
            right.setOnClickListener(v -> onToolbarRightClicked());
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public BaseActivity getActivity() {
        return this;
    }

    public RxPermissions getRxPermission() {
        if (mRxPermission == null) {
            mRxPermission = new RxPermissions(this);
        }
        return mRxPermission;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    public void setToolbarRightText(String text) {
        TextView right = toolbarRightView(mToolbar);
        if (right != null) {
            right.setText(text);
            right.setOnClickListener(v -> onToolbarRightClicked());
        }
    }

    /**
     * Called when the toolbar's right view is tapped; nothing by default.
     */
    protected void onToolbarRightClicked() {
    }

    /**
     * The toolbar's right view, taken from the layout when it has R.id.toolbar_right, otherwise
     * added at the end of the toolbar; null without a toolbar.
     */
    static TextView toolbarRightView(Toolbar toolbar) {
        if (toolbar == null) {
            return null;
        }
        View view = toolbar.findViewById(R.id.toolbar_right);
        TextView right;
        if (view instanceof TextView) {
            right = (TextView) view;
        } else {
            right = new TextView(toolbar.getContext());
            right.setId(R.id.toolbar_right);
            right.setGravity(Gravity.CENTER);
            right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            right.setTextColor(Color.WHITE);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    toolbar.getResources().getDisplayMetrics());
            right.setPadding(padding, 0, padding, 0);
            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
            toolbar.addView(right, lp);
        }
        right.setVisibility(View.VISIBLE);
        return right;
    }

    public void showProgressView() {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(new ProgressBar(this));
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // Back still closes it, so a request that never answers cannot lock the screen.
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressView() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
                    : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Shows an error message, for example one sent by a view model, and hides the progress dialog.
     */
    public void error(String msg) {
        dismissProgressView();
        showToast(msg);
    }

    /**
     * Posted when the login is lost, before login opens: every screen open behind it closes.
     */
    @Subscribe
    public void onMessageEvent(ActivityFinishEvent event) {
        finish();
    }

    /**
     * EventBus refuses classes without @Subscribe methods, so only those are registered.
     */
    static void registerEventBus(Object subscriber) {
        EventBus bus = EventBus.getDefault();
        if (bus.isRegistered(subscriber)) {
            return;
        }
        for (Method m : subscriber.getClass().getMethods()) {
            if (m.isAnnotationPresent(Subscribe.class)) {
                bus.register(subscriber);
                return;
            }
        }
    }

    static void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
