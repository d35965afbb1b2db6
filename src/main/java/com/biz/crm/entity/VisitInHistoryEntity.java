/*
 * Records one visit check-in or check-out event: identifiers, the visit type, action and status,
 * the client, entry and exit coordinates, the visit date, position, remark, address and picture
 * strings. Coordinates are kept as strings, so no numeric parsing happens here. writeToParcel
 * flattens the seventeen strings and then pics into an Android Parcel. The Parcel constructor,
 * reached through CREATOR, reads them back in the same order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 拜访进店签到实体
 */

public class VisitInHistoryEntity implements Parcelable {

    public String id;
    public String visitId;
    public String visitType;
    public String visitAction;
    public String visitStatus;
    public String subTime;
    public String clientId;
    public String clientCode;
    public String clientType;
    /**
     * The four coordinate strings are parceled in the order visitInLongitude, visitInLatitude,
     * visitOutLongitude, visitOutLatitud, and must be read back in exactly that order.
     */
    public String visitInLongitude;
    public String visitInLatitude;
    public String visitOutLongitude;
    public String visitOutLatitud;
    public String visitDate;
    public String posId;
    public String remark;
    public String address;
    public List<String> pics;

    public VisitInHistoryEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.visitId);
        dest.writeString(this.visitType);
        dest.writeString(this.visitAction);
        dest.writeString(this.visitStatus);
        dest.writeString(this.subTime);
        dest.writeString(this.clientId);
        dest.writeString(this.clientCode);
        dest.writeString(this.clientType);
        dest.writeString(this.visitInLongitude);
        dest.writeString(this.visitInLatitude);
        dest.writeString(this.visitOutLongitude);
        dest.writeString(this.visitOutLatitud);
        dest.writeString(this.visitDate);
        dest.writeString(this.posId);
        dest.writeString(this.remark);
        dest.writeString(this.address);
        // pics is written as a plain string list, not a typed list, so it is read back with
        // createStringArrayList; a null list returns as null.
        dest.writeStringList(this.pics);
    }

    protected VisitInHistoryEntity(Parcel in) {
        this.id = in.readString();
        this.visitId = in.readString();
        this.visitType = in.readString();
        this.visitAction = in.readString();
        this.visitStatus = in.readString();
        this.subTime = in.readString();
        this.clientId = in.readString();
        this.clientCode = in.readString();
        this.clientType = in.readString();
        this.visitInLongitude = in.readString();
        this.visitInLatitude = in.readString();
        this.visitOutLongitude = in.readString();
        this.visitOutLatitud = in.readString();
        this.visitDate = in.readString();
        this.posId = in.readString();
        this.remark = in.readString();
        this.address = in.readString();
        this.pics = in.createStringArrayList();
    }

    /**
     * Gives Android the factory it needs to rebuild VisitInHistoryEntity objects and arrays of
     * them from a Parcel.
     */
    public static final Creator<VisitInHistoryEntity> CREATOR = new Creator<VisitInHistoryEntity>() {
        @Override
        public VisitInHistoryEntity createFromParcel(Parcel source) {
            return new VisitInHistoryEntity(source);
        }

        @Override
        public VisitInHistoryEntity[] newArray(int size) {
            return new VisitInHistoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
