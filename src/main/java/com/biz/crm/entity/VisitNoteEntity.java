/*
 * Describes one visit note: the client, the visit date, id, type and action, a remark, the place
 * it was recorded as latitude, longitude and address, the submit time and the attached pictures.
 * writeToParcel writes twelve strings followed by pictureList as a typed list. The Parcel
 * constructor, reached through CREATOR, reads them in the same order and rebuilds the pictures
 * with ImageEntity.CREATOR.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 拜访实体
 */

public class VisitNoteEntity implements Parcelable {

    public String clientId;
    public String clientType;
    public String visitDate;
    public String visitId;
    public String remark;
    public String clientName;
    public String visitType;
    public String visitAction;
    public String latitude;
    public String longitude;
    public String address;
    public String subTime;
    /**
     * Comes back null after a parcel round trip if it was null when written, so callers iterating
     * it need a null check.
     */
    public List<ImageEntity> pictureList;

    public VisitNoteEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientId);
        dest.writeString(this.clientType);
        dest.writeString(this.visitDate);
        dest.writeString(this.visitId);
        dest.writeString(this.remark);
        dest.writeString(this.clientName);
        dest.writeString(this.visitType);
        dest.writeString(this.visitAction);
        // latitude is written before longitude, and the constructor reads them in that same order;
        // swapping one side would exchange the two values without any error.
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.address);
        dest.writeString(this.subTime);
        dest.writeTypedList(this.pictureList);
    }

    protected VisitNoteEntity(Parcel in) {
        this.clientId = in.readString();
        this.clientType = in.readString();
        this.visitDate = in.readString();
        this.visitId = in.readString();
        this.remark = in.readString();
        this.clientName = in.readString();
        this.visitType = in.readString();
        this.visitAction = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.address = in.readString();
        this.subTime = in.readString();
        this.pictureList = in.createTypedArrayList(ImageEntity.CREATOR);
    }

    public static final Creator<VisitNoteEntity> CREATOR = new Creator<VisitNoteEntity>() {
        @Override
        public VisitNoteEntity createFromParcel(Parcel source) {
            return new VisitNoteEntity(source);
        }

        @Override
        public VisitNoteEntity[] newArray(int size) {
            return new VisitNoteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
