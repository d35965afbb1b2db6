/*
 * Turns download-status broadcasts from DownloadService into UI feedback on the receiving
 * activity. onReceive checks the action, then sends the intent to the APK handler or the file
 * handler based on the DOWNLOAD_TAG extra. Each handler switches on the DOWNLOAD_STATUS extra. The
 * ProgressDialogFragment field lives across broadcasts: PREPARE creates it, PROGRESS updates and
 * shows it, and SUCCESS or FAILED dismisses it. So progress is only displayed when a PREPARE
 * arrived earlier at the same receiver instance. When a download finishes, or the file already
 * exists, an APK is handed to FilesUtil.install and any other file to FilesUtil.openFile.
 */
package com.zz.apk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.biz.base.BaseActivity
import com.biz.crm.R
import com.biz.crm.apk.dialog.ProgressDialogFragment
import com.biz.crm.apk.service.DownloadService
import com.biz.crm.apk.utils.FilesUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.File

class MessageReceiver : BroadcastReceiver() {

    /**
     * Stays null until a PREPARE broadcast arrives, and later broadcasts reuse whatever the most
     * recent PREPARE stored.
     */
    var mProgressDialogFragment: ProgressDialogFragment? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored, and intents with any other action fall through the when
        // without effect.
        if (intent == null) return

        when (intent.action) {
            DownloadService.DOWNLOAD_SERVICE_ACTION -> {
                LogUtils.e("receiver DOWNLOAD_SERVICE_ACTION " + intent.getStringExtra(DownloadService.DOWNLOAD_TAG))
                // Both branches cast the context to BaseActivity, so the cast throws
                // ClassCastException if the receiver is called with any other Context; a tag
                // matching neither TAG_APK nor TAG_FILE is ignored.
                if (intent.getStringExtra(DownloadService.DOWNLOAD_TAG) == DownloadService.TAG_APK) {
                    LogUtils.e("receiver DOWNLOAD_SERVICE_ACTION downloadApk")
                    downloadApk(context as BaseActivity, intent)
                } else if (intent.getStringExtra(DownloadService.DOWNLOAD_TAG) == DownloadService.TAG_FILE) {
                    downloadFile(context as BaseActivity, intent)
                }

            }
        }
    }


    private fun downloadApk(context: BaseActivity, intent: Intent) {
        // A missing status extra reads as 0 and only reaches a branch if one of the status
        // constants equals 0.
        val status = intent.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0)
        when (status) {
            // 下载成功
            DownloadService.STATUS_SUCCESS -> {
                LogUtils.e("STATUS_SUCCESS")
                // Shown only once progress was reported; a quick download never showed it.
                mProgressDialogFragment?.let { if (it.isAdded) it.dismiss() }
                ToastUtils.showLong(R.string.toast_prepare_install)
                FilesUtil.install(context, intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
            }
            // 下载失败
            DownloadService.STATUS_FAILED -> {
                LogUtils.e("STATUS_FAILED")
                // Dismisses only when the fragment's dialog exists and is on screen, so a fragment
                // created by PREPARE but never shown is left alone.
                mProgressDialogFragment?.let {
                    val dialog = it.dialog
                    if (dialog != null && dialog.isShowing) {
                        it.dismiss()
                    }
                }
                // The activity's own progress view is cleared as well, just as the PROGRESS branch
                // does before showing the dialog.
                context.dismissProgressView()
                ToastUtils.showLong(R.string.toast_download_failed)
            }
            // 准备下载
            DownloadService.STATUS_PREPARE -> {
                // Only creates the dialog without showing it; it first appears in the PROGRESS
                // branch, so with no preceding PREPARE every progress broadcast is dropped.
                mProgressDialogFragment = ProgressDialogFragment()
                LogUtils.e("STATUS_PREPARE show")
            }
            // 下载进度
            DownloadService.STATUS_PROGRESS -> {
                // Missing extras default to 0, so a broadcast carrying only DOWNLOAD_PROGRESS=40
                // updates the dialog to 40 with sizes 0 of 0.
                mProgressDialogFragment?.let {
                    it.update(
                        intent.getIntExtra(DownloadService.DOWNLOAD_PROGRESS, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_DOWNLOAD_SIZE, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_TOTAL_SIZE, 0)
                    )
                    LogUtils.e("STATUS_PROGRESS update")
                    // The activity's progress view is dismissed before the dialog takes its place;
                    // show only runs while the fragment reports it is not visible, so later
                    // broadcasts just update it.
                    if (!it.isVisible) {
                        context.dismissProgressView()
                        it.show(context as FragmentActivity)
                        LogUtils.e("STATUS_PROGRESS show")
                    }
                }
            }
            // 文件已存在
            DownloadService.STATUS_EXISTS -> {
                LogUtils.e("STATUS_EXISTS")
                // An already existing file skips the dialog entirely and goes straight to
                // installation from DOWNLOAD_PATH.
                ToastUtils.showLong(R.string.toast_prepare_install)
                FilesUtil.install(context, intent.getStringExtra(DownloadService.DOWNLOAD_PATH))
            }
        }
    }


    /**
     * Follows the same status flow as downloadApk, but shows the dialog as soon as PREPARE arrives
     * and ends by opening the file instead of installing it.
     */
    private fun downloadFile(context: BaseActivity, intent: Intent) {
        val status = intent.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0)
        when (status) {
            // 下载成功
            DownloadService.STATUS_SUCCESS -> {
                LogUtils.e("STATUS_SUCCESS")
                // Shown only once progress was reported; a quick download never showed it.
                mProgressDialogFragment?.let { if (it.isAdded) it.dismiss() }
                ToastUtils.showLong(R.string.toast_download_success)
                FilesUtil.openFile(context, File(intent.getStringExtra(DownloadService.DOWNLOAD_PATH)))
            }
            // 下载失败
            DownloadService.STATUS_FAILED -> {
                LogUtils.e("STATUS_FAILED")
                mProgressDialogFragment?.let {
                    val dialog = it.dialog
                    if (dialog != null && dialog.isShowing) {
                        it.dismiss()
                    }
                }
                ToastUtils.showLong(R.string.toast_download_failed)
            }
            // 准备下载
            DownloadService.STATUS_PREPARE -> {
                mProgressDialogFragment = ProgressDialogFragment()
                // Because the dialog is shown here, PROGRESS re-shows it only if the fragment
                // reports it is not visible.
                mProgressDialogFragment?.show(context as FragmentActivity)
                LogUtils.e("STATUS_PREPARE show")
            }
            // 下载进度
            DownloadService.STATUS_PROGRESS -> {
                mProgressDialogFragment?.let {
                    it.update(
                        intent.getIntExtra(DownloadService.DOWNLOAD_PROGRESS, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_DOWNLOAD_SIZE, 0),
                        intent.getLongExtra(DownloadService.DOWNLOAD_TOTAL_SIZE, 0)
                    )
                    LogUtils.e("STATUS_PROGRESS update")
                    if (!it.isVisible) {
                        it.show(context as FragmentActivity)
                        LogUtils.e("STATUS_PROGRESS show")
                    }
                }
            }
            // 文件已存在
            DownloadService.STATUS_EXISTS -> {
                LogUtils.e("STATUS_EXISTS")
                // An existing file is reported as a success and opened directly, with no dialog.
                ToastUtils.showLong(R.string.toast_download_success)
                FilesUtil.openFile(context, File(intent.getStringExtra(DownloadService.DOWNLOAD_PATH)))
            }
        }
    }

}
