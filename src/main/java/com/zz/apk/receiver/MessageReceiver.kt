package com.zz.apk.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.biz.base.BaseActivity
import com.biz.crm.R
import com.biz.crm.apk.dialog.ProgressDialogFragment
import com.biz.crm.apk.utils.FilesUtil
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import java.io.File

class MessageReceiver : BroadcastReceiver() {

    var mProgressDialogFragment: ProgressDialogFragment? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return

        when (intent.action) {
            "com.biz.download.message" -> {
                LogUtils.e("receiver DOWNLOAD_SERVICE_ACTION " + intent.getStringExtra("download_tag"))
                if (intent.getStringExtra("download_tag") == "DownloadServiceApk") {
                    LogUtils.e("receiver DOWNLOAD_SERVICE_ACTION downloadApk")
                    downloadApk(context as BaseActivity, intent)
                } else if (intent.getStringExtra("download_tag") == "DownloadServiceFLIE") {
                    downloadFile(context as BaseActivity, intent)
                }

            }
        }
    }


    private fun downloadApk(context: BaseActivity, intent: Intent) {
        val status = intent.getIntExtra("download_status", 0)
        when (status) {
            // 下载成功
            1 -> {
                LogUtils.e("STATUS_SUCCESS")
                // Shown only once progress was reported; a quick download never showed it.
                mProgressDialogFragment?.let { if (it.isAdded) it.dismiss() }
                ToastUtils.showLong(R.string.toast_prepare_install)
                FilesUtil.install(context, intent.getStringExtra("download_path"))
            }
            // 下载失败
            2 -> {
                LogUtils.e("STATUS_FAILED")
                mProgressDialogFragment?.let {
                    val dialog = it.dialog
                    if (dialog != null && dialog.isShowing) {
                        it.dismiss()
                    }
                }
                context.dismissProgressView()
                ToastUtils.showLong(R.string.toast_download_failed)
            }
            // 准备下载
            3 -> {
                mProgressDialogFragment = ProgressDialogFragment()
                LogUtils.e("STATUS_PREPARE show")
            }
            // 下载进度
            4 -> {
                mProgressDialogFragment?.let {
                    it.update(
                        intent.getIntExtra("download_progress", 0),
                        intent.getLongExtra("download_download_size", 0),
                        intent.getLongExtra("download_total_size", 0)
                    )
                    LogUtils.e("STATUS_PROGRESS update")
                    if (!it.isVisible) {
                        context.dismissProgressView()
                        it.show(context as FragmentActivity)
                        LogUtils.e("STATUS_PROGRESS show")
                    }
                }
            }
            // 文件已存在
            5 -> {
                LogUtils.e("STATUS_EXISTS")
                ToastUtils.showLong(R.string.toast_prepare_install)
                FilesUtil.install(context, intent.getStringExtra("download_path"))
            }
        }
    }


    private fun downloadFile(context: BaseActivity, intent: Intent) {
        val status = intent.getIntExtra("download_status", 0)
        when (status) {
            // 下载成功
            1 -> {
                LogUtils.e("STATUS_SUCCESS")
                // Shown only once progress was reported; a quick download never showed it.
                mProgressDialogFragment?.let { if (it.isAdded) it.dismiss() }
                ToastUtils.showLong(R.string.toast_download_success)
                FilesUtil.openFile(context, File(intent.getStringExtra("download_path")))
            }
            // 下载失败
            2 -> {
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
            3 -> {
                mProgressDialogFragment = ProgressDialogFragment()
                mProgressDialogFragment?.show(context as FragmentActivity)
                LogUtils.e("STATUS_PREPARE show")
            }
            // 下载进度
            4 -> {
                mProgressDialogFragment?.let {
                    it.update(
                        intent.getIntExtra("download_progress", 0),
                        intent.getLongExtra("download_download_size", 0),
                        intent.getLongExtra("download_total_size", 0)
                    )
                    LogUtils.e("STATUS_PROGRESS update")
                    if (!it.isVisible) {
                        it.show(context as FragmentActivity)
                        LogUtils.e("STATUS_PROGRESS show")
                    }
                }
            }
            // 文件已存在
            5 -> {
                LogUtils.e("STATUS_EXISTS")
                ToastUtils.showLong(R.string.toast_download_success)
                FilesUtil.openFile(context, File(intent.getStringExtra("download_path")))
            }
        }
    }

}
