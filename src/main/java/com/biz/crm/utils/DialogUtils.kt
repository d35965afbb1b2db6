/*
 * Builds and shows modal confirmation dialogs with TDialog on the activity's support fragment
 * manager, each 80% of screen width with a scale animation. Each function inflates a fixed layout,
 * fills its title, content and button texts in the bind callback, and routes a button click to a
 * caller-supplied lambda while dismissing the dialog.
 */
package com.biz.crm.utils

import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import com.biz.crm.R
import com.timmy.tdialog.TDialog

object DialogUtils {

    /**
     * 双按钮的dialog
     * @param activity 显示这个dialog的activity
     * @param tipText 顶部的提示标题
     * @param contentText 显示的内容
     * @param cancelBtnText 左边的提示文字
     * @param confirmBtnText 右边的提示文字
     * @param cancelAction 点击左边按钮的动作
     * @param confirmAction 点击右边按钮的动作
     * @param isCancelable 为true时拦截返回键
     */
    fun showTwoButtonDialog(
        activity: AppCompatActivity?,
        tipText: String = "提示",
        contentText: String,
        cancelBtnText: String = "取消",
        confirmBtnText: String = "确定",
        cancelAction: () -> Unit = {},
        confirmAction: () -> Unit = {},
        isCancelable: Boolean = false
    ) {
        // A null activity skips everything, so no dialog appears and neither callback ever runs.
        activity?.apply {
            // The key listener consumes the back press by returning true only when isCancelable is
            // true; with the default false it is not consumed here.
            TDialog.Builder(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_two_button_layout)
                .setScreenWidthAspect(activity, 0.8f)
                .addOnClickListener(R.id.tvCancel, R.id.tvConfirm)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setOnBindViewListener {
                    it.setText(R.id.tvTip, tipText)
                    it.setText(R.id.tvContent, contentText)
                    it.setText(R.id.tvCancel, cancelBtnText)
                    it.setText(R.id.tvConfirm, confirmBtnText)
                }
                .setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK && isCancelable
                }
                .setOnViewClickListener { _, view, tDialog ->
                    when (view.id) {
                        R.id.tvCancel -> {
                            // Dismissal comes before the callback, so either action runs with this
                            // dialog already closing; only the two ids registered for clicks reach
                            // this when.
                            tDialog.dismiss()
                            cancelAction()
                        }
                        R.id.tvConfirm -> {
                            tDialog.dismiss()
                            confirmAction()
                        }
                    }
                }
                .create()
                .show()

        }
    }

    /**
     * 单按钮dialog
     * @param activity 显示这个dialog的activity
     * @param tipText 顶部的提示标题
     * @param contentText 显示的内容
     * @param btnText 按钮的提示文字
     * @param cancelAction 点击按钮的动作
     */
    fun showOneButtonDialog(
        activity: AppCompatActivity?,
        tipText: String = "提示",
        contentText: String,
        btnText: String = "确定",
        cancelAction: () -> Unit
    ) {
        activity?.apply {
            // Outside touches are disabled and the back key is always consumed, so the button is
            // the only way to close this dialog.
            TDialog.Builder(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_one_button_layout)
                .setScreenWidthAspect(activity, 0.8f)
                .addOnClickListener(R.id.tvConfirm)
                .setCancelableOutside(false)
                .setDialogAnimationRes(R.style.animate_dialog_scale)
                .setOnBindViewListener {
                    it.setText(R.id.tvTip, tipText)
                    it.setText(R.id.tvContent, contentText)
                    it.setText(R.id.tvConfirm, btnText)
                }
                .setOnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                }
                .setOnViewClickListener { _, _, tDialog ->
                    cancelAction()
                    // Here the callback runs before dismiss, and the view id is not checked
                    // because tvConfirm is the only registered click target.
                    tDialog.dismiss()
                }
                .create()
                .show()
        }
    }
}
