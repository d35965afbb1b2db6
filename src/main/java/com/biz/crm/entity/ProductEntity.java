/*
 * Holds one product as listed for sale: info code, name and type, company, bar code, product code
 * and name, units, specification, shelf and delete status, unit price and image URL, plus an int
 * num. The fifteen strings and the one int are parceled in a fixed order, with num last.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductEntity implements Parcelable {

    public String id;
    public String productInfoCode;
    public String productInfoName;
    public String productInfoType;
    public String saleCompany;
    public String barCode;
    public String productCode;
    public String productName;
    public String basicUnit;
    public String saleUnit;
    public String specification;
    public String shelfStatus;
    public String deleteStatus;
    /**
     * The price is kept as a string, so any total must be computed by parsing it. A null value is
     * carried as null.
     */
    public String unitPrice;
    public String productImgUrl;
    /**
     * The only numeric field. It starts at 0 for a new instance and is parceled with writeInt
     * after all the strings.
     */
    public int num;

    public ProductEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productInfoCode);
        dest.writeString(this.productInfoName);
        dest.writeString(this.productInfoType);
        dest.writeString(this.saleCompany);
        dest.writeString(this.barCode);
        dest.writeString(this.productCode);
        dest.writeString(this.productName);
        dest.writeString(this.basicUnit);
        dest.writeString(this.saleUnit);
        dest.writeString(this.specification);
        dest.writeString(this.shelfStatus);
        dest.writeString(this.deleteStatus);
        dest.writeString(this.unitPrice);
        dest.writeString(this.productImgUrl);
        // The reader calls readInt at this same final position. Moving num, or inserting a string
        // after it, requires the same change in the Parcel constructor.
        dest.writeInt(this.num);
    }

    protected ProductEntity(Parcel in) {
        this.id = in.readString();
        this.productInfoCode = in.readString();
        this.productInfoName = in.readString();
        this.productInfoType = in.readString();
        this.saleCompany = in.readString();
        this.barCode = in.readString();
        this.productCode = in.readString();
        this.productName = in.readString();
        this.basicUnit = in.readString();
        this.saleUnit = in.readString();
        this.specification = in.readString();
        this.shelfStatus = in.readString();
        this.deleteStatus = in.readString();
        this.unitPrice = in.readString();
        this.productImgUrl = in.readString();
        this.num = in.readInt();
    }

    public static final Parcelable.Creator<ProductEntity> CREATOR = new Parcelable.Creator<ProductEntity>() {
        @Override
        public ProductEntity createFromParcel(Parcel source) {
            return new ProductEntity(source);
        }

        @Override
        public ProductEntity[] newArray(int size) {
            return new ProductEntity[size];
        }
    };
}
