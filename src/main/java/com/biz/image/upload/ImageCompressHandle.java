/*
 * Wraps a source path in an ImageCompressEntity for use as an RxJava two-argument function, with
 * disk caching on, file deletion off and rotation degree zero.
 */
package com.biz.image.upload;

import android.text.TextUtils;

import com.biz.application.BaseApplication;

import rx.functions.Func2;

public class ImageCompressHandle implements Func2<String, String, ImageCompressEntity> {

    @Override
    public ImageCompressEntity call(String src, String imageModule) {
        try {
            ImageCompressEntity compressEntity = new ImageCompressEntity();
            compressEntity.src = src;
            compressEntity.isDisCache = true;
            compressEntity.isDeleteFile = false;
            compressEntity.degree = 0;

            // TextUtils.isEmpty is true for both null and "", so an empty path is stored as null
            // rather than kept.
            if (TextUtils.isEmpty(src)) {
                compressEntity.src = null;
            } else {
                compressEntity.isDisCache = true;
            }

            return compressEntity;
        } catch (Exception ex) {
            // Any failure while building the entity is rethrown as TextErrorException with a
            // localized photo error message from the application context.
            throw new TextErrorException(BaseApplication.getAppContext().getString(com.biz.http.R.string.text_error_photo_image));
        }
    }
}
