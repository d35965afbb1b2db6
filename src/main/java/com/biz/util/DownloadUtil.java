/*
 * Downloads a URL into <cache>/<dirName>/ on OkHttp's worker thread and reports progress (at most
 * every 200 ms), the finished file or the failure on the main thread. The file is written under a
 * temporary name and renamed when complete, so a half download is never handed out.
 */
package com.biz.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtil {

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(long progress, long total);

        void onDownloadFailed();
    }

    private static DownloadUtil sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadUtil get() {
        if (sInstance == null) {
            sInstance = new DownloadUtil();
        }
        return sInstance;
    }

    public void download(Context context, String url, String dirName, OnDownloadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            // null or malformed url
            mHandler.post(listener::onDownloadFailed);
            return;
        }
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cacheDir, dirName);
        File target = new File(dir, fileName(url));
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File temp = new File(dir, target.getName() + ".tmp");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    if (!dir.exists()) dir.mkdirs();
                    long total = body.contentLength();
                    long progress = 0;
                    long lastPost = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            progress += len;
                            long now = System.currentTimeMillis();
                            if (now - lastPost >= 200) {
                                lastPost = now;
                                final long done = progress;
                                mHandler.post(() -> listener.onDownloading(done, total));
                            }
                        }
                    }
                    if (target.exists()) target.delete();
                    if (!temp.renameTo(target)) throw new IOException("rename failed");
                    mHandler.post(() -> listener.onDownloadSuccess(target));
                } catch (IOException e) {
                    temp.delete();
                    mHandler.post(listener::onDownloadFailed);
                }
            }
        });
    }

    /**
     * The url's hash keeps same-named files from different urls apart.
     */
    private static String fileName(String url) {
        String last = Uri.parse(url).getLastPathSegment();
        String hash = Integer.toHexString(url.hashCode());
        return TextUtils.isEmpty(last) ? hash : hash + "_" + last;
    }
}
