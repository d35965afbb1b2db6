/*
 * Holds one configurable form row: label name, code, id and value, input type, size, sort and
 * dictionary code. It also holds a list of dictionary entries and a list of picture strings. All
 * scalar fields are strings, and the whole row is parceled in one fixed order ending with the two
 * lists.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 网络配置 -- 分组 -- 类容
 */
public class NetConfigRowEntity implements Parcelable {

    public String id;
    public String remarks;
    public String enableStatus;
    /**
     * height, width and sort are kept as strings here, so any numeric use must parse them first.
     */
    public String height;
    public String width;
    public String postfix;
    public String inputType;
    public String lableName;
    public String lableCode;
    public String lableId;
    public String lableValue;
    public String dictionaryCode;
    public String sort;
    public List<ConfigDictEntity> dicts;
    public List<String> picList;

    public NetConfigRowEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.remarks);
        dest.writeString(this.enableStatus);
        dest.writeString(this.height);
        dest.writeString(this.width);
        dest.writeString(this.postfix);
        dest.writeString(this.inputType);
        dest.writeString(this.lableName);
        dest.writeString(this.lableCode);
        dest.writeString(this.lableId);
        dest.writeString(this.lableValue);
        dest.writeString(this.dictionaryCode);
        dest.writeString(this.sort);
        // Each ConfigDictEntity is written through its own writeToParcel, and the reader rebuilds
        // the list with ConfigDictEntity.CREATOR. A null list is written as a marker and read back
        // as null rather than as an empty list.
        dest.writeTypedList(this.dicts);
        // Written after dicts and read back after it with createStringArrayList, so the two list
        // calls must keep this order.
        dest.writeStringList(this.picList);
    }

    protected NetConfigRowEntity(Parcel in) {
        this.id = in.readString();
        this.remarks = in.readString();
        this.enableStatus = in.readString();
        this.height = in.readString();
        this.width = in.readString();
        this.postfix = in.readString();
        this.inputType = in.readString();
        this.lableName = in.readString();
        this.lableCode = in.readString();
        this.lableId = in.readString();
        this.lableValue = in.readString();
        this.dictionaryCode = in.readString();
        this.sort = in.readString();
        this.dicts = in.createTypedArrayList(ConfigDictEntity.CREATOR);
        this.picList = in.createStringArrayList();
    }

    public static final Parcelable.Creator<NetConfigRowEntity> CREATOR = new Parcelable.Creator<NetConfigRowEntity>() {
        @Override
        public NetConfigRowEntity createFromParcel(Parcel source) {
            return new NetConfigRowEntity(source);
        }

        @Override
        public NetConfigRowEntity[] newArray(int size) {
            return new NetConfigRowEntity[size];
        }
    };
}
