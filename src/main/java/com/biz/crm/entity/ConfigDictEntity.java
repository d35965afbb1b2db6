/*
 * Holds one dictionary item, with its code, display value and type code. It can be parcelled and
 * offered in a selection list.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.entity.Selectable;

public class ConfigDictEntity implements Parcelable, Selectable {

    /**
     * dictCode : 000
     * dictTypeCode : DICT_REMED_TYPE
     * dictValue : 返修
     */

    public String dictCode;
    public String dictValue;
    /**
     * Names which dictionary the item belongs to, so items of several types can be told apart.
     */
    public String dictTypeCode;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dictCode);
        dest.writeString(this.dictValue);
        dest.writeString(this.dictTypeCode);
    }

    public ConfigDictEntity() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them.
     */
    protected ConfigDictEntity(Parcel in) {
        this.dictCode = in.readString();
        this.dictValue = in.readString();
        this.dictTypeCode = in.readString();
    }

    public static final Parcelable.Creator<ConfigDictEntity> CREATOR = new Parcelable.Creator<ConfigDictEntity>() {
        @Override
        public ConfigDictEntity createFromParcel(Parcel source) {
            return new ConfigDictEntity(source);
        }

        @Override
        public ConfigDictEntity[] newArray(int size) {
            return new ConfigDictEntity[size];
        }
    };

    @Override
    public String getItem() {
        return dictValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
