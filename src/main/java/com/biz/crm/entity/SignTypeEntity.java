/*
 * Describes one sign-in type by id, type id and name. It copies those three strings into and out
 * of an Android Parcel in id, typeId, typeName order, so it can be passed between components or
 * nested in SignTypeGroupEntity's list.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到类型实体
 */

public class SignTypeEntity implements Parcelable {

    public String id;           //主键
    public String typeId;       //自定义签到类型id
    public String typeName;     //自定义签到类型名称

    public SignTypeEntity() {
    }

    /**
     * Reads the three strings in the order writeToParcel wrote them.
     */
    protected SignTypeEntity(Parcel in) {
        id = in.readString();
        typeId = in.readString();
        typeName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(typeId);
        dest.writeString(typeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignTypeEntity> CREATOR = new Creator<SignTypeEntity>() {
        @Override
        public SignTypeEntity createFromParcel(Parcel in) {
            return new SignTypeEntity(in);
        }

        @Override
        public SignTypeEntity[] newArray(int size) {
            return new SignTypeEntity[size];
        }
    };
}
