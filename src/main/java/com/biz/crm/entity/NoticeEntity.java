/*
 * Holds one notice's id, creator name, title and begin and end dates, all as strings, and parcels
 * them in a fixed order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeEntity implements Parcelable {

    public String id;
    public String createName;
    public String noticeTitle;
    /**
     * Dates are stored as plain strings, so no format is checked or parsed here.
     */
    public String beginDate;
    public String endDate;

    public NoticeEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these five strings in the same order. A mismatch would
        // silently swap field values rather than fail.
        dest.writeString(this.id);
        dest.writeString(this.createName);
        dest.writeString(this.noticeTitle);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
    }

    protected NoticeEntity(Parcel in) {
        this.id = in.readString();
        this.createName = in.readString();
        this.noticeTitle = in.readString();
        this.beginDate = in.readString();
        this.endDate = in.readString();
    }

    public static final Parcelable.Creator<NoticeEntity> CREATOR = new Parcelable.Creator<NoticeEntity>() {
        @Override
        public NoticeEntity createFromParcel(Parcel source) {
            return new NoticeEntity(source);
        }

        @Override
        public NoticeEntity[] newArray(int size) {
            return new NoticeEntity[size];
        }
    };
}
