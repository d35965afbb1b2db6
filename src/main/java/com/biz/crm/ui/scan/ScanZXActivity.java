/*
 * Hosts a camera barcode scanner that returns one code to whoever started it, with a typed-in
 * fallback. The camera starts only once the camera permission is held, either at launch or after
 * the runtime request is granted. The manual-entry dialog and the activity lifecycle both call
 * pause and resume, which stop and restart the camera and scan frame. Every non-empty result,
 * scanned or typed, goes to onScanQRCodeSuccess. That method sets an OK result intent, posts the
 * code on the DATA_SCAN LiveEventBus channel and finishes, so listeners can use either route.
 */
package com.biz.crm.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.biz.base.BaseActivity;
import com.biz.crm.R;
import com.biz.util.BizAlertDialog;
import com.biz.util.LogUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

public class ScanZXActivity extends BaseActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    ConstraintLayout mConstraintLayout;
    /**
     * LiveEventBus channel key; every non-empty result is posted here just before the activity
     * finishes.
     */
    public static final String DATA_SCAN = "DATA_SCAN";
    /**
     * Intent extra key for the result; the same code is also stored under the plain "data" key.
     */
    public static final String RESULT_CODE="RESULT_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_layout);
        mConstraintLayout = findViewById(com.biz.sfa.xpp.R.id.mConstraintLayout);
        mToolbar.setTitle("扫一扫");
        mZXingView = findViewById(R.id.zxingview);
        // 0 is PackageManager.PERMISSION_GRANTED; without it the scanner starts only after the
        // request is granted, and a denial leaves the view idle.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            initView();
        } else {
            getRxPermission().request("android.permission.CAMERA").subscribe(granted -> {
                if (granted) {
                    initView();
                }
            });
        }

        setToolbarRightText("输入");
    }

    @Override
    protected void onToolbarRightClicked() {
        // Builds the manual-entry dialog from an inflated edit layout; the parent is passed only
        // for layout params, since attachToRoot is false.
        View view = getLayoutInflater().inflate(R.layout.item_edit_layout, mConstraintLayout, false);
        EditText editText = view.findViewById(R.id.edit);
        AlertDialog.Builder builder = new BizAlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setView(view);
        builder.setNegativeButton(R.string.text_btn_cancel, (dialog, which) -> {
            dialog.dismiss();
        });
        // A typed code takes the same success path as a camera result, so a valid entry also
        // finishes the screen; blank input only shows a toast.
        builder.setPositiveButton(R.string.text_btn_confirm, (dialog, which) -> {
            String code = editText.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("请输入");
                return;
            }
            onScanQRCodeSuccess(code);
        });
        // The dialog is dismissed on both cancel and confirm, so the camera restarts either way.
        builder.setOnDismissListener(dialog -> {
            resume();
        });
        builder.show();
        // Stops the camera while the dialog is up so frames are not decoded behind it.
        pause();
    }

    private void pause() {
        if (mZXingView != null) {
            mZXingView.stopCamera();
            mZXingView.hiddenScanRect();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    /**
     * Shared by onResume and the dialog's dismiss listener; startSpot resumes decoding, which
     * startCamera alone does not.
     */
    private void resume() {
        if (mZXingView != null
                && ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            mZXingView.startCamera();
            mZXingView.startSpot();
            mZXingView.showScanRect();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    private void initView() {
        mZXingView.startCamera();
        mZXingView.setDelegate(this);
        mZXingView.showScanRect();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mZXingView.onDestroy();
    }

    @Override
    public void error(String msg) {
        super.error(msg);
        // Restarts decoding after the base class reports an error, so the user can scan again
        // without reopening the screen.
        mZXingView.startSpot();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        LogUtil.print("--------------------:onScanQRCodeSuccess:" + result);
        // An empty decode keeps the screen open and resumes spotting instead of returning an empty
        // result.
        if (TextUtils.isEmpty(result)) {
            mZXingView.startSpot();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("data", result);
        intent.putExtra(ScanZXActivity.RESULT_CODE, result);
        setResult(Activity.RESULT_OK, intent);
        LiveEventBus.get(DATA_SCAN).post(result);
        finish();
    }

    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        LogUtil.print("--------------------:onScanQRCodeOpenCameraError");
    }
}
