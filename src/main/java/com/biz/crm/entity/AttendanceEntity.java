/*
 * Holds one attendance sign record with its time, type, remarks, address and attached images. It
 * is parcelable so it can be passed between Android components.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AttendanceEntity implements Parcelable {

    /**
     * id : c8fdc2575328409da9f24f539bbd60a7
     * remarks :
     * signDate : 2018-01-17 12:42:29.0
     * signType : 0
     * freesignName : 签到
     * imgJson : [{"id":"kq002","imgPath":"http://203.0.113.15:6005/ds/kq002.jpg","imgRelativePath":"","imgType":"1"}]
     */

    public String id;
    public String remarks;
    public String signDate;
    public String signType;
    public String freesignName;
    public String addressIn;
    /**
     * Each image is an ImageEntity, and parcelling relies on ImageEntity being Parcelable with its
     * own CREATOR.
     */
    public List<ImageEntity> imgJson;

    public AttendanceEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.remarks);
        dest.writeString(this.signDate);
        dest.writeString(this.signType);
        dest.writeString(this.freesignName);
        dest.writeString(this.addressIn);
        // writeTypedList writes each element through that element's own writeToParcel, so the list
        // order is kept.
        dest.writeTypedList(this.imgJson);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected AttendanceEntity(Parcel in) {
        this.id = in.readString();
        this.remarks = in.readString();
        this.signDate = in.readString();
        this.signType = in.readString();
        this.freesignName = in.readString();
        this.addressIn = in.readString();
        // createTypedArrayList rebuilds each image with ImageEntity.CREATOR, and returns null if a
        // null list was written.
        this.imgJson = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public static final Creator<AttendanceEntity> CREATOR = new Creator<AttendanceEntity>() {
        @Override
        public AttendanceEntity createFromParcel(Parcel source) {
            return new AttendanceEntity(source);
        }

        @Override
        public AttendanceEntity[] newArray(int size) {
            return new AttendanceEntity[size];
        }
    };
}
