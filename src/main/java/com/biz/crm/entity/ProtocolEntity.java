/*
 * Holds one cost record for a terminal: cost name, code and money, fee type, product type, date
 * range, display style and remark. It also holds a list of ImageEntity pictures plus itemId,
 * userId, posId, customer and brand fields. The whole record is parceled in one fixed order, with
 * the picture list nested in the middle.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProtocolEntity implements Parcelable {

    public String otherId;

    public String loadStatus;

    public String id;
    public String costName;
    public String costCode;
    public String terminalName;
    public String terminalCode;
    public String feeType;
    /**
     * costMoney is a string, and no parsing or range check happens here.
     */
    public String costMoney;
    public String costProductType;
    public String beginDate;
    public String endDate;
    public String displayStyle;
    public String remark;

    /**
     * Each ImageEntity is parceled with its own writeToParcel, so only its four string fields
     * survive a round trip and its picMetaEntity comes back null.
     */
    public List<ImageEntity> picList;


    public String itemId;
    public String userId;
    public String posId;
    public String customerCode;
    public String customerName;
    public String brandCode;
    public String brandName;


    public ProtocolEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.otherId);
        dest.writeString(this.loadStatus);
        dest.writeString(this.id);
        dest.writeString(this.costName);
        dest.writeString(this.costCode);
        dest.writeString(this.terminalName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.feeType);
        dest.writeString(this.costMoney);
        dest.writeString(this.costProductType);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeString(this.displayStyle);
        dest.writeString(this.remark);
        // The typed list sits between remark and itemId, and the Parcel constructor calls
        // createTypedArrayList with ImageEntity.CREATOR at the same position. A null list is read
        // back as null, not as an empty list.
        dest.writeTypedList(this.picList);
        dest.writeString(this.itemId);
        dest.writeString(this.userId);
        dest.writeString(this.posId);
        dest.writeString(this.customerCode);
        dest.writeString(this.customerName);
        dest.writeString(this.brandCode);
        dest.writeString(this.brandName);
    }

    /**
     * The field order mirrors writeToParcel exactly. Reading one value out of place would misalign
     * the nested list and every field after it.
     */
    protected ProtocolEntity(Parcel in) {
        this.otherId = in.readString();
        this.loadStatus = in.readString();
        this.id = in.readString();
        this.costName = in.readString();
        this.costCode = in.readString();
        this.terminalName = in.readString();
        this.terminalCode = in.readString();
        this.feeType = in.readString();
        this.costMoney = in.readString();
        this.costProductType = in.readString();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.displayStyle = in.readString();
        this.remark = in.readString();
        this.picList = in.createTypedArrayList(ImageEntity.CREATOR);
        this.itemId = in.readString();
        this.userId = in.readString();
        this.posId = in.readString();
        this.customerCode = in.readString();
        this.customerName = in.readString();
        this.brandCode = in.readString();
        this.brandName = in.readString();
    }

    public static final Parcelable.Creator<ProtocolEntity> CREATOR = new Parcelable.Creator<ProtocolEntity>() {
        @Override
        public ProtocolEntity createFromParcel(Parcel source) {
            return new ProtocolEntity(source);
        }

        @Override
        public ProtocolEntity[] newArray(int size) {
            return new ProtocolEntity[size];
        }
    };
}
