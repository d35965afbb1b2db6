/*
 * Represents one photo item in a multi-type list, pointing either to a local Uri or to a url
 * string, optionally with a BDLocation. The type field is both its source tag and the item type
 * the list adapter uses to choose a layout.
 */
package com.biz.crm.entity;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.biz.util.PhotoUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotoEntity implements MultiItemEntity  {

    public Uri uri;
    public int type;
    public String url;
    public BDLocation mBDLocation;

    public static final int ADD = 1;//添加
    public static final int PIC_FROM_CAMERA = 2;//相机拍摄
    public static final int PIC_FROM_ALBUM = 3;//相册挑选
    public static final int PIC_FROM_NET = 4;//网络图片

    public PhotoEntity(Uri uri, int type) {
        this.uri = uri;
        this.type = type;
    }
    public PhotoEntity(Uri uri, int type,BDLocation mBDLocation) {
        this.uri = uri;
        this.type = type;
        this.mBDLocation = mBDLocation;
    }

    public PhotoEntity(int type, String url) {
        this.url = url;
        this.type = type;
    }

    /**
     * This constructor and the Uri-only one below leave type at 0, which matches none of the ADD,
     * camera, album or network constants.
     */
    public PhotoEntity(BDLocation mBDLocation,String url) {
        this.url = url;
        this.mBDLocation = mBDLocation;
    }

    public PhotoEntity(Uri uri) {
        this.uri = uri;
    }

    /**
     * A Uri wins and is resolved to a path through PhotoUtil.getPath. Otherwise a non-empty url is
     * returned as is, and with neither an empty string is returned.
     */
    public String getImagePath(Activity activity) {
        if (null != uri) {
            return PhotoUtil.getPath(activity, uri);
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            return "";
        }
    }

    @Override
    public int getItemType() {
        return type;
    }


    protected PhotoEntity(Parcel in) {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.type = in.readInt();
        this.url = in.readString();
    }

}
