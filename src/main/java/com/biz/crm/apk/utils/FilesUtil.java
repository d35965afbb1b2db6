/*
 * File helpers for the download service: where a URL's download is cached and which ending it
 * gets, copying and size formatting, starting an APK download (or reporting an already
 * downloaded one), and opening or installing a downloaded file through a content Uri.
 */
package com.biz.crm.apk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.biz.application.BaseApplication;
import com.biz.crm.apk.service.DownloadService;
import com.biz.util.FileUtil;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class FilesUtil {

    /**
     * Default cache folder name for downloads.
     */
    public static final String FILE_SAVE_DOWNLOAD_DIR = "download";

    private static final String APK_END = ".apk";

    /**
     * Downloads the APK with DownloadService (tag TAG_APK). When it was downloaded before, a
     * STATUS_EXISTS broadcast with its path is sent instead.
     */
    public static void downloadApk(Context context, String url) {
        File apk = new File(getCacheFilePath(FILE_SAVE_DOWNLOAD_DIR, url) + getUrlEnd(url, APK_END));
        if (apk.isFile()) {
            Intent intent = new Intent(DownloadService.DOWNLOAD_SERVICE_ACTION);
            intent.putExtra(DownloadService.DOWNLOAD_STATUS, DownloadService.STATUS_EXISTS);
            intent.putExtra(DownloadService.DOWNLOAD_URL, url);
            intent.putExtra(DownloadService.DOWNLOAD_TAG, DownloadService.TAG_APK);
            intent.putExtra(DownloadService.DOWNLOAD_PATH, apk.getAbsolutePath());
            context.sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.DOWNLOAD_URL, url);
        intent.putExtra(DownloadService.DOWNLOAD_TAG, DownloadService.TAG_APK);
        intent.putExtra(DownloadService.DOWNLOAD_CACHE_DIR, FILE_SAVE_DOWNLOAD_DIR);
        intent.putExtra(DownloadService.DOWNLOAD_FILE_TYPE, APK_END);
        context.startService(intent);
    }

    /**
     * The path without ending: <app files>/<cacheKey>/<md5 of url>.
     */
    public static String getCacheFilePath(String cacheKey, String url) {
        Context context = BaseApplication.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        return new File(new File(root, cacheKey), MD5.toMD5(url)).getAbsolutePath();
    }

    /**
     * The file ending: name when given (".apk" or "apk" both give ".apk"), otherwise the
     * extension of the url's path, or "" when it has none.
     */
    public static String getUrlEnd(String url, String name) {
        if (!TextUtils.isEmpty(name)) {
            return name.startsWith(".") ? name : "." + name;
        }
        String path = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot);
    }

    public static boolean fileChannelCopy(File source, File target) {
        return FileUtil.fileChannelCopy(source, target);
    }

    /**
     * e.g. 1536 gives "1.500KB".
     */
    public static String formatFileSize(long size) {
        return ConvertUtils.byte2FitMemorySize(size);
    }

    public static void install(Context context, String path) {
        AppUtils.installApp(path);
    }

    /**
     * Opens the file in an app chosen by its MIME type.
     */
    public static void openFile(Context context, File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriUtils.file2Uri(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("没有可以打开该文件的应用");
        }
    }
}
