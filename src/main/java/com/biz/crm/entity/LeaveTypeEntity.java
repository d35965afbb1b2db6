/*
 * Key and value pair for one leave type option, parceled as two strings.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LeaveTypeEntity implements Parcelable{
    public String key;
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The key is written before the value, and the Parcel constructor reads them back in that
        // same order. Swapping either side would exchange the two fields.
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public LeaveTypeEntity() {
    }

    protected LeaveTypeEntity(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    public static final Parcelable.Creator<LeaveTypeEntity> CREATOR = new Parcelable.Creator<LeaveTypeEntity>() {
        @Override
        public LeaveTypeEntity createFromParcel(Parcel source) {
            return new LeaveTypeEntity(source);
        }

        @Override
        public LeaveTypeEntity[] newArray(int size) {
            return new LeaveTypeEntity[size];
        }
    };
}
