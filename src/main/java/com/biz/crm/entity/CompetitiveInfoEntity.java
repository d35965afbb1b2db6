/*
 * Holds one competitor product entry: barcode, codes, name, sales unit, count and package image
 * path. It is parcelable so it can be passed between Android components.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CompetitiveInfoEntity implements Parcelable {
    public String barCode;
    public String id;
    public String productInfoCode;
    public String productInfoName;
    public String saleUnit;
    /**
     * An int, so it is 0 until set, unlike the String fields, which start as null.
     */
    public int    num;
    public String productImgUrl;//规格图片(包装图片)路径
    public String productInfoType;//竞品信息 1 消费品 2 零售通



    public CompetitiveInfoEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The parcel order, with id first and barCode fifth, differs from the declaration order. Only
     * agreement with the Parcel constructor matters.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productInfoCode);
        dest.writeString(this.productInfoName);
        dest.writeString(this.saleUnit);
        dest.writeString(this.barCode);
        dest.writeInt(this.num);
        dest.writeString(this.productImgUrl);
        dest.writeString(this.productInfoType);
    }

    /**
     * Reads back in the same order writeToParcel writes.
     */
    protected CompetitiveInfoEntity(Parcel in) {
        this.id = in.readString();
        this.productInfoCode = in.readString();
        this.productInfoName = in.readString();
        this.saleUnit = in.readString();
        this.barCode = in.readString();
        this.num = in.readInt();
        this.productImgUrl = in.readString();
        this.productInfoType = in.readString();
    }

    public static final Creator<CompetitiveInfoEntity> CREATOR = new Creator<CompetitiveInfoEntity>() {
        @Override
        public CompetitiveInfoEntity createFromParcel(Parcel source) {
            return new CompetitiveInfoEntity(source);
        }

        @Override
        public CompetitiveInfoEntity[] newArray(int size) {
            return new CompetitiveInfoEntity[size];
        }
    };
}
