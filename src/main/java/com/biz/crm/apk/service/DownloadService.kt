/*
 * Downloads files in the background. Each start intent names a URL, an optional tag, a cache
 * directory and a file type, and every stage of the download is reported as a broadcast with one
 * shared action. Receivers tell downloads apart by the URL and tag extras echoed in each
 * broadcast, and read the stage from the status extra. Intents are handled one at a time on the
 * service's worker thread.
 */
package com.biz.crm.apk.service

import android.app.IntentService
import android.content.Intent
import android.text.TextUtils
import com.biz.crm.apk.utils.DownloadUtils
import com.biz.crm.apk.utils.FilesUtil

/**
 * 下载service
 */
class DownloadService : IntentService("DownloadService") {
    companion object {
        const val TAG_FILE = "DownloadServiceFLIE"
        const val TAG_APK = "DownloadServiceApk"
        const val TAG = "DownloadService"

        const val DOWNLOAD_SERVICE_ACTION = "com.biz.download.message"

        const val DOWNLOAD_URL = "download_url"
        const val DOWNLOAD_TAG = "download_tag"
        const val DOWNLOAD_FILE_TYPE = "download_file_type"
        const val DOWNLOAD_PATH = "download_path"
        const val DOWNLOAD_CACHE_DIR = "download_cache_dir"
        const val DOWNLOAD_STATUS = "download_status"//1下载成功2下载失败3准备下载4下载中
        const val DOWNLOAD_PROGRESS = "download_progress"
        const val DOWNLOAD_DOWNLOAD_SIZE = "download_download_size"
        const val DOWNLOAD_TOTAL_SIZE = "download_total_size"

        const val RETRY_COUNT = 3

        const val STATUS_SUCCESS = 1
        const val STATUS_FAILED = 2
        const val STATUS_PREPARE = 3
        const val STATUS_PROGRESS = 4
        const val STATUS_EXISTS = 5
    }

    private var retryCount = 0


    override fun onHandleIntent(intent: Intent?) {
        intent!!.getStringExtra(DOWNLOAD_URL)?.run {
            val tag = intent.getStringExtra(DOWNLOAD_TAG)
            var cacheDir = intent.getStringExtra(DOWNLOAD_CACHE_DIR)
            val fileType = intent.getStringExtra(DOWNLOAD_FILE_TYPE)
            // An empty or missing cache directory falls back to the shared download directory from
            // FilesUtil.
            if (TextUtils.isEmpty(cacheDir)) cacheDir = FilesUtil.FILE_SAVE_DOWNLOAD_DIR

            // A blank URL is ignored, so no broadcast at all is sent for it.
            if (!TextUtils.isEmpty(this)) {
                retryCount = 0
                download(this, tag, cacheDir, fileType)
            }
        }
    }

    private fun download(url: String, tag: String?, dir: String, fileType: String) {
        DownloadUtils().download(dir, url, fileType, object : DownloadUtils.OnDownloadListener {
            override fun onDownloadPrepare() {
                sendMessage(STATUS_PREPARE, url, tag, null)

            }

            override fun onDownloadSuccess(path: String) {
                sendMessage(STATUS_SUCCESS, url, tag, path)
            }

            // Progress broadcasts are built here rather than through sendMessage because they also
            // carry the percentage and the downloaded and total byte counts.
            override fun onDownloading(progress: Int, downLoadSize: Long, totalSize: Long) {
                val intent = Intent()
                intent.action = DOWNLOAD_SERVICE_ACTION
                intent.putExtra(DOWNLOAD_STATUS, STATUS_PROGRESS)
                intent.putExtra(DOWNLOAD_URL, url)
                intent.putExtra(DOWNLOAD_TAG, tag)
                intent.putExtra(DOWNLOAD_PROGRESS, progress)
                intent.putExtra(DOWNLOAD_TOTAL_SIZE, totalSize)
                intent.putExtra(DOWNLOAD_DOWNLOAD_SIZE, downLoadSize)

                sendBroadcast(intent)
            }

            override fun onDownloadFailed(e: Exception) {
                sendMessage(STATUS_FAILED, url, tag, null)
            }
        })
    }

    /**
     * Sends the status broadcast for prepare, success and failure. The path extra is added only
     * when it is non-empty, which among these callers happens only on success, where it names the
     * saved file.
     */
    private fun sendMessage(status: Int, url: String?, tag: String?, path: String?) {
        val intent = Intent()
        intent.action = DOWNLOAD_SERVICE_ACTION
        intent.putExtra(DOWNLOAD_STATUS, status)
        intent.putExtra(DOWNLOAD_URL, url)
        intent.putExtra(DOWNLOAD_TAG, tag)
        if (!TextUtils.isEmpty(path)) intent.putExtra(DOWNLOAD_PATH, path)

        sendBroadcast(intent)
    }


}
