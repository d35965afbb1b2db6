/*
 * Groups SignTypeEntity items under a sign type and a group name and parcels the whole group: the
 * two strings go first, then the list as a typed list whose elements are rebuilt through
 * SignTypeEntity.CREATOR.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 签到类型组实体
 */

public class SignTypeGroupEntity implements Parcelable {

    public String signType;         //签到类型
    public String freesignName;     //签到组名
    public List<SignTypeEntity> list;

    public SignTypeGroupEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.signType);
        dest.writeString(this.freesignName);
        // A null list is written as a length marker only and comes back as null, while an empty
        // list comes back as an empty list.
        dest.writeTypedList(this.list);
    }

    protected SignTypeGroupEntity(Parcel in) {
        this.signType = in.readString();
        this.freesignName = in.readString();
        this.list = in.createTypedArrayList(SignTypeEntity.CREATOR);
    }

    public static final Creator<SignTypeGroupEntity> CREATOR = new Creator<SignTypeGroupEntity>() {
        @Override
        public SignTypeGroupEntity createFromParcel(Parcel source) {
            return new SignTypeGroupEntity(source);
        }

        @Override
        public SignTypeGroupEntity[] newArray(int size) {
            return new SignTypeGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
