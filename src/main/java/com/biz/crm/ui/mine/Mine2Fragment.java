/*
 * Builds the profile screen as a column of rows added to mLinearLayout in order: a user header
 * that opens a web page, change password, about us, the pending offline image count, a
 * location-permission switch, and logout. initView also starts a 10-second RxJava interval that
 * recounts the files in the temporary upload image directory, and onDestroyView clears it. The
 * switch never grants permission itself. It only sends the user to system settings, and onResume
 * and the dialog's cancel button set it back from the real fine/coarse permission state. Logout
 * calls MineViewModel.signOut and moves to LoginActivity once getSignOutSuccess emits.
 */
package com.biz.crm.ui.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.config.Global;
import com.biz.crm.ext.ActivityExtKt;
import com.biz.crm.ui.login.LoginActivity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.SettingSwitchViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.http.LocationCache;
import com.biz.http.R;
import com.biz.util.DialogUtil;
import com.biz.util.FileUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的
 */

public class Mine2Fragment extends BaseConfigFragment<MineViewModel> {
    /**
     * Kept as a field so the timer callback can rewrite its text3 with the current pending-image
     * count.
     */
    TextViewHolder mPicTextViewHolder;
    /**
     * Kept as a field so onResume and the dialog's cancel handler can reset its state from the
     * actual permission checks.
     */
    SettingSwitchViewHolder mSettingSwitchViewHolder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before initView runs, because initView registers observers
        // on mViewModel.
        initViewModel(MineViewModel.class);
    }

    /**
     * The argument bundle is empty; nothing in this fragment reads arguments.
     */
    public static Mine2Fragment newInstance() {

        Bundle args = new Bundle();

        Mine2Fragment fragment = new Mine2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Header row: text1 and text2 come from the Global user's realName and postName, and a
        // click opens the url_userInfo page with an empty parameter map.
        TextViewHolder.createSelectView3(mLinearLayout,"","",v -> {
            HashMap<String, Object> stringObjectHashMap = Maps.newHashMap();
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(com.biz.crm.R.string.url_userInfo), stringObjectHashMap);
        }).setText(com.biz.crm.R.id.text1,Global.INSTANCE.getUser().realName)
                .setText(com.biz.http.R.id.text2,Global.INSTANCE.getUser().postName);

        TextViewHolder.createSelectView(mLinearLayout, com.biz.crm.R.string.text_change_password, 0, v -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), ResetPasswordFragment.class);
        });
        // The 12dp top margin starts a new visual group of rows.
        TextViewHolder.createSelectView(mLinearLayout, com.biz.crm.R.string.text_about_us, 0, v -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), AboutUsFragment.class);
        }).setMarginsWithDP(0, 12, 0, 0);

        // Shows "0张" until the interval's first tick, which comes 10 seconds after initView.
        mPicTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, com.biz.crm.R.string.text_offline_pic_size, 0, v -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), OfflineFragment.class);
        }).setText(com.biz.crm.R.id.text3, "0张");

        mSettingSwitchViewHolder = SettingSwitchViewHolder.Companion.createView(mLinearLayout, "允许本App收集我的位置信息")
                .setStatusChangeListener(b -> {
            // b is the switch's new state. The dialog only asks whether to change the permission
            // in settings, so the switch can show a state the system has not applied yet.
            String msg = "在设置中" + (b ? "开启" : "关闭") + "位置使用权限？";
            DialogUtil.createDialogView(getActivity(), msg,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //取消动作
                            mSettingSwitchViewHolder.setStatus(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                    || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                            // The status has just been reset from the permission checks, so false
                            // here means neither fine nor coarse location is granted.
                            if (!mSettingSwitchViewHolder.getStatus()) {
                                stopUploadLocationService();
                            }
                        }
                    }, com.biz.crm.R.string.btn_cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the permission settings; when the user comes back, onResume
                            // syncs the switch with the real result.
                            ActivityExtKt.gotoPermission(getActivity());
                        }
                    }, com.biz.crm.R.string.btn_confirm);
        });

        TextViewHolder.createSelectView4(mLinearLayout, com.biz.crm.R.string.text_logout,v -> {
            // Cancelling the logout confirmation does nothing.
            DialogUtil.createDialogView(getActivity(), "提示", "确认退出登录", (dialog, which) -> {

            }, com.biz.crm.R.string.btn_cancel, (dialog, which) -> {
                // The progress view stays up until the signOutSuccess observer dismisses it.
                showProgressView();
                mViewModel.signOut();
            }, com.biz.crm.R.string.btn_confirm);
        }).setMarginsWithDP(0, 12, 0, 0);

        // Uses the fragment as lifecycle owner. Any emitted value leads to login, because b is not
        // inspected.
        mViewModel.getSignOutSuccess().observe(this, b -> {
            dismissProgressView();
            IntentBuilder.Builder(getActivity(), LoginActivity.class).startActivity();
            finish();
        });


        // Started last, so mPicTextViewHolder is already assigned when the first tick uses it.
        startUploadTimer();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Either permission is enough to count as on. Example: fine denied and coarse granted
        // gives true.
        mSettingSwitchViewHolder.setStatus(ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        mSettingSwitchViewHolder.getStatus();
    }

    @Override
    public void error(String errString) {
        // Every error reported through this fragment clears the cached location and sends the user
        // back to login.
        super.error(errString);
        LocationCache.getInstance().clearCache();
        IntentBuilder.Builder(getActivity(), LoginActivity.class).startActivity();
        finish();
    }

    final void stopUploadLocationService() {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the interval here keeps ticks from writing into a row whose view has been
        // destroyed.
        stopTimer();
        stopUploadLocationService();
    }


    /**
     * 每10秒刷新一次待上传图片数量
     */
    private void startUploadTimer() {
        // Clearing first means a restart, including one from the error handler below, never leaves
        // two intervals running.
        mSubscriptionTimer.clear();
        // The interval first emits after 10 seconds and then every 10 seconds. observeOn moves
        // each tick to the main thread because it updates a view.
        mSubscriptionTimer.add(Observable.interval(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                aLong -> {
                    LogUtils.e("timer runner");
                    String imageDir = ImageHandleUtils.getTempUploadImagePathDir();
                    List<File> files = FileUtil.getFiles(new File(imageDir));
                    // The text is the file count plus "张". Example: three files in the directory
                    // show "3张".
                    mPicTextViewHolder.setText(com.biz.crm.R.id.text3, Lists.getLength(files) + "张");

                }, (throwable -> {
                    LogUtils.e("data upload 定时器出现异常");
                    // An errored Observable ends its subscription, so the timer is subscribed
                    // again to keep the count refreshing.
                    startUploadTimer();
                })
        ));
    }

    private void stopTimer() {
        // clear() unsubscribes the interval but leaves the CompositeSubscription usable, so
        // startUploadTimer can add to it again.
        mSubscriptionTimer.clear();
    }

    /**
     * Shared by startUploadTimer and stopTimer; it holds at most one interval subscription at a
     * time.
     */
    private final CompositeSubscription mSubscriptionTimer = new CompositeSubscription();
}
