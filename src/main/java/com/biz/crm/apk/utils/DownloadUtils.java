/*
 * Downloads a URL into a cache file and reports progress through a listener. download runs on the
 * calling thread: it calls onDownloadPrepare, deletes any old temp file, and fetches the content
 * length with one GET. It then streams a second GET with a Range header into the temp file,
 * reporting progress at most every 500 ms. downloadCompleted copies the temp file to its final
 * name, deletes the temp file and reports the absolute path. Any exception goes to
 * onDownloadFailed.
 */
package com.biz.crm.apk.utils;

import com.blankj.utilcode.util.LogUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载
 */
public class DownloadUtils {


    /**
     * Inserted between the cache path and the file ending to name the temporary file.
     */
    public static final String TEMP = "_temp";
    public static final String TAG = "R-DownloadUtil";

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String file);

        /**
         * 正在下载
         */
        void onDownloading(int progress, long downLoadSize, long totalSize);

        /**
         * 下载准备
         */
        void onDownloadPrepare();

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }

    /**
     * @param cacheKey 缓存文件夹名称
     * @param url      下载路径
     * @param name     文件名称
     * @param listener 下载监听
     */
    public void download(final String cacheKey, String url, final String name, final OnDownloadListener listener) {

        RandomAccessFile randomAccessFile = null;
        Response response = null;
        try {
            listener.onDownloadPrepare();
            LogUtils.e(TAG + "download->prepare:" + url);

            //临时下载文件的路径
            File tempFile = new File(FilesUtil.getCacheFilePath(cacheKey, url) + TEMP + FilesUtil.getUrlEnd(url, name));
            // An earlier partial file is deleted, so every call starts from byte zero;
            // downLoadSize below always starts at 0.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File dir = tempFile.getParentFile();
            if (!dir.exists()){ //判断文件目录是否存在
                dir.mkdirs();
            }

            // "rwd" mode writes file content to storage synchronously on each write.
            randomAccessFile = new RandomAccessFile(tempFile, "rwd");

            long totalSize = getContentLength(url);
            long downLoadSize = 0;
            LogUtils.e(TAG + "download->start == totalSize:" + totalSize + ",downLoadSize:" + downLoadSize);
            // Because downLoadSize is 0, this branch runs only when the server reports a length of
            // 0, and it completes with an empty file.
            if (downLoadSize == totalSize) {
                downloadCompleted(tempFile, cacheKey, url, name, listener);
                return;
            }

            OkHttpClient okHttpClient = new OkHttpClient();

            //将下载范围通知服务器
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Range", "bytes=" + downLoadSize + "-" + (totalSize > 0 ? String.valueOf(totalSize) : ""))
                    .build();
            // The Range header sent is "bytes=0-" followed by the reported total length, when known.
            Call call = okHttpClient.newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }

            InputStream is = response.body().byteStream();
            byte[] buffer = new byte[1024];
            int len;
            long oldTime = System.currentTimeMillis();
            // Each read writes up to 1024 bytes at the file pointer, which then advances, so
            // chunks land in order.
            while ((len = is.read(buffer)) != -1) {
                randomAccessFile.write(buffer, 0, len);
                downLoadSize += len;
                //每隔500毫秒回调一次进度
                if (System.currentTimeMillis() - oldTime > 500) {
                    //计算文件下载进度
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // E.g. 512000 of 2048000 bytes gives 25.0, which is logged as "25.00%" and
                    // passed to the listener as 25.
                    double percent = totalSize > 0 ? downLoadSize / (totalSize * 1.0) * 100 : 0;
                    String progress = df.format(percent) + "%";
                    LogUtils.e(TAG + "download->progress == " + progress);
                    oldTime = System.currentTimeMillis();
                    listener.onDownloading((int) percent, downLoadSize, totalSize);
                }
            }

            // Closing the response releases the connection before the copy starts.
            response.close();
            downloadCompleted(tempFile, cacheKey, url, name, listener);

        } catch (Exception excep) {
            excep.printStackTrace();
            LogUtils.e(TAG + "download->failed == " + excep.getMessage());
            listener.onDownloadFailed(excep);
        } finally {
            closeQuietly(response);
            closeQuietly(randomAccessFile);
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    private void downloadCompleted(File tempFile, String cacheKey, String url, String name, OnDownloadListener listener) {
        // The same path as the temp file without TEMP, so both files sit in one cache directory.
        File completedFile = new File(FilesUtil.getCacheFilePath(cacheKey, url) + FilesUtil.getUrlEnd(url, name));

        FilesUtil.fileChannelCopy(tempFile, completedFile);

        tempFile.delete();

        LogUtils.e(TAG + "download->success == totalSize:" + completedFile.length());
        listener.onDownloadSuccess(completedFile.getAbsolutePath());
    }


    /**
     * 获取下载长度
     */
    private long getContentLength(String downloadUrl) throws IOException {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .build();
        // A full GET used only for its Content-Length; the body is closed unread. OkHttp reports
        // -1 when the length is unknown.
        Response response = okHttpClient.newCall(request).execute();
        long contentLength = response.body().contentLength();
        response.close();
        return contentLength;
    }
}
