/*
 * One photo queued for compression: its file path, whether the result may be cached on disk,
 * whether the source file is deleted afterwards and the rotation in degrees to apply.
 */
package com.biz.image.upload;

public class ImageCompressEntity {

    public String src;

    public boolean isDisCache;

    public boolean isDeleteFile;

    public int degree;
}
