/*
 * Holds one file's id, display name, stored name and relative URL path. It is parcelable and can
 * be used in a selection list.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.entity.Selectable;

public class FileEntity implements Parcelable, Selectable {

    /**
     * id : 00001
     * fileName : 关于民航总局推行新举措 如何应对严打飞机道歉文化
     * realPath : 268628d780e340809ca6045c7911d901.docx
     * urlPath : biz-crm/f87fdccd31c048719637d909fd10578d/applyProcess/05041527642677007/轮播大图/2018/5/30/268628d780e340809ca6045c7911d901.docx
     */

    public String id;
    public String fileName;
    /**
     * In the sample, realPath is the last segment of urlPath, while fileName is the readable
     * title.
     */
    public String realPath;
    public String urlPath;

    /**
     * Writes the four strings in declaration order, matching the order the Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.fileName);
        dest.writeString(this.realPath);
        dest.writeString(this.urlPath);
    }

    public FileEntity() {
    }

    protected FileEntity(Parcel in) {
        this.id = in.readString();
        this.fileName = in.readString();
        this.realPath = in.readString();
        this.urlPath = in.readString();
    }

    public static final Creator<FileEntity> CREATOR = new Creator<FileEntity>() {
        @Override
        public FileEntity createFromParcel(Parcel source) {
            return new FileEntity(source);
        }

        @Override
        public FileEntity[] newArray(int size) {
            return new FileEntity[size];
        }
    };

    @Override
    public String getItem() {
        return fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
