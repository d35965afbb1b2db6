/*
 * Holds one customer terminal's id, code, name and customer type as strings. It is parcelable so
 * it can be passed between Android components.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustTerminalEntity implements Parcelable {

    /**
     * custTerminalId : cl006
     * custTerminalCode : cl0001521683902636
     * custTerminalName : 专卖店1
     * custType : 1
     */

    public String custTerminalId;//终端ID
    public String custTerminalCode;//终端代码
    public String custTerminalName;//终端名称
    /**
     * Kept as a String even though the values are numbers, so comparisons must use strings such as
     * "1".
     */
    public String custType;// 客户类型 1零售 2批发 3饭店 4团购 5学校 6酒吧 7工程 8电商 9事业部 10批发加盟 11零售通 12快快乐乐

    /**
     * Writes the four fields in declaration order, and the Parcel constructor reads them back in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.custTerminalId);
        dest.writeString(this.custTerminalCode);
        dest.writeString(this.custTerminalName);
        dest.writeString(this.custType);
    }

    public CustTerminalEntity() {
    }

    protected CustTerminalEntity(Parcel in) {
        this.custTerminalId = in.readString();
        this.custTerminalCode = in.readString();
        this.custTerminalName = in.readString();
        this.custType = in.readString();
    }

    /**
     * Rebuilds instances and arrays from a Parcel for the framework.
     */
    public static final Parcelable.Creator<CustTerminalEntity> CREATOR = new Parcelable.Creator<CustTerminalEntity>() {
        @Override
        public CustTerminalEntity createFromParcel(Parcel source) {
            return new CustTerminalEntity(source);
        }

        @Override
        public CustTerminalEntity[] newArray(int size) {
            return new CustTerminalEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
