/*
 * Starts the camera (request code 2082) or the gallery (2083) for a photo, or lets the user pick
 * one of the two. For the camera the output file's file:// Uri goes to the caller's callback, and
 * the camera itself gets a FileProvider Uri for that file. getPath turns a file, media or document
 * Uri back into a file path.
 */
package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

import rx.functions.Action1;

public class PhotoUtil {

    private static final int REQUEST_CAMERA = 2082;
    private static final int REQUEST_GALLERY = 2083;

    public static void photo(Activity activity, Action1<Uri> action) {
        photo(null, activity, action);
    }

    public static void gallery(Activity activity) {
        gallery(null, activity);
    }

    /**
     * Asks for camera or gallery. A non-null fragment receives the result instead of the activity.
     */
    public static void showDialogPhoto(Fragment fragment, Activity activity, Action1<Uri> action) {
        new BizAlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        photo(fragment, activity, action);
                    } else {
                        gallery(fragment, activity);
                    }
                })
                .show();
    }

    /**
     * @return the file path behind uri, or null when it cannot be resolved
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getAbsolutePath();
    }

    private static void photo(Fragment fragment, Activity activity, Action1<Uri> action) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            // UriUtils.file2Uri gives null for a file that does not exist yet.
            file.createNewFile();
        } catch (java.io.IOException ignored) {
        }
        if (action != null) action.call(Uri.fromFile(file));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.file2Uri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(fragment, activity, intent, REQUEST_CAMERA);
    }

    private static void gallery(Fragment fragment, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(fragment, activity, intent, REQUEST_GALLERY);
    }

    private static void start(Fragment fragment, Activity activity, Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
