/*
 * Holds one order line for a terminal: who created it and when, the order date and status, the
 * order number and serial, the box count, the goods name and remarks. All twelve fields are
 * strings and are parceled in one fixed order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderEntity implements Parcelable{

    public String id;
    public String terminalName;
    public String terminalCode;
    public String createDate;
    public String createName;
    public String orderDate;
    public String enableStatus;
    /**
     * orderNum and standBoxNum look numeric but are strings, so callers must parse them before
     * doing arithmetic. A null or non-numeric value is carried through unchanged.
     */
    public String orderNum;
    public String remarks;
    public String orderSn;
    public String standBoxNum;
    public String goodsName;

    public OrderEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every value is a string, so the Parcel constructor must read twelve strings in this same
        // order. Adding a field means adding it at the same position on both sides.
        dest.writeString(this.id);
        dest.writeString(this.terminalName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.createDate);
        dest.writeString(this.createName);
        dest.writeString(this.orderDate);
        dest.writeString(this.enableStatus);
        dest.writeString(this.orderNum);
        dest.writeString(this.remarks);
        dest.writeString(this.orderSn);
        dest.writeString(this.standBoxNum);
        dest.writeString(this.goodsName);
    }

    protected OrderEntity(Parcel in) {
        this.id = in.readString();
        this.terminalName = in.readString();
        this.terminalCode = in.readString();
        this.createDate = in.readString();
        this.createName = in.readString();
        this.orderDate = in.readString();
        this.enableStatus = in.readString();
        this.orderNum = in.readString();
        this.remarks = in.readString();
        this.orderSn = in.readString();
        this.standBoxNum = in.readString();
        this.goodsName = in.readString();
    }

    public static final Parcelable.Creator<OrderEntity> CREATOR = new Parcelable.Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel source) {
            return new OrderEntity(source);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };
}
