/*
 * Describes one menu function by name, URL and id, plus an int bubbleValue, and parcels all four
 * fields in a fixed order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuEntity implements Parcelable{

    public String functionName;
    public String functionUrl;
    public String id;

    /**
     * Plain int, so it is 0 unless set, and it is parceled with writeInt as the last value.
     */
    public int bubbleValue;

    public MenuEntity() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor below.
        dest.writeString(this.functionName);
        dest.writeString(this.functionUrl);
        dest.writeString(this.id);
        dest.writeInt(this.bubbleValue);
    }

    protected MenuEntity(Parcel in) {
        this.functionName = in.readString();
        this.functionUrl = in.readString();
        this.id = in.readString();
        this.bubbleValue = in.readInt();
    }

    public static final Parcelable.Creator<MenuEntity> CREATOR = new Parcelable.Creator<MenuEntity>() {
        @Override
        public MenuEntity createFromParcel(Parcel source) {
            return new MenuEntity(source);
        }

        @Override
        public MenuEntity[] newArray(int size) {
            return new MenuEntity[size];
        }
    };
}
