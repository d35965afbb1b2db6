/*
 * Turns a picked content Uri (document, media, download or file) into a local File; content that
 * has no file path is copied into the app cache first.
 */
package com.biz.crm.utils;

import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

public class FileInfoUtils {

    /**
     * @return the file, or null when the Uri can't be read
     */
    public static File uri2FileReal(Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return new File(uri.getPath());
        return UriUtils.uri2File(uri);
    }
}
