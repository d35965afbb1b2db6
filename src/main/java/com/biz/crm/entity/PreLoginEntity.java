/*
 * Holds a template record with its audit fields (creator and updater ids, names and dates),
 * position, status and template name. It also holds two parallel image description groups with the
 * logo and mlam prefixes, and the loginDes and homeDes texts. All 23 fields are strings and are
 * parceled in one fixed order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PreLoginEntity implements Parcelable {

    public String id;
    public String createBy;
    public String createName;
    public String createDate;
    public String updateBy;
    public String updateName;
    public String updateDate;
    public String positionCode;
    public String positionName;
    public String status;
    public String templateName;
    /**
     * The logo fields and the mlam fields below use the same five suffixes: Real, Vurl, Url, Name
     * and Extend. Each group is written as one contiguous block in the parcel.
     */
    public String logoReal;
    public String logoVurl;
    public String logoUrl;
    public String logoName;
    public String logoExtend;
    public String mlamReal;
    public String mlamVurl;
    public String mlamUrl;
    public String mlamName;
    public String mlamExtend;
    public String loginDes;
    public String homeDes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 23 strings in declaration order, and the Parcel constructor reads them in the
        // same order. Because every value is a string, a misordered pair swaps contents without
        // any error.
        dest.writeString(this.id);
        dest.writeString(this.createBy);
        dest.writeString(this.createName);
        dest.writeString(this.createDate);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateName);
        dest.writeString(this.updateDate);
        dest.writeString(this.positionCode);
        dest.writeString(this.positionName);
        dest.writeString(this.status);
        dest.writeString(this.templateName);
        dest.writeString(this.logoReal);
        dest.writeString(this.logoVurl);
        dest.writeString(this.logoUrl);
        dest.writeString(this.logoName);
        dest.writeString(this.logoExtend);
        dest.writeString(this.mlamReal);
        dest.writeString(this.mlamVurl);
        dest.writeString(this.mlamUrl);
        dest.writeString(this.mlamName);
        dest.writeString(this.mlamExtend);
        dest.writeString(this.loginDes);
        dest.writeString(this.homeDes);
    }

    public PreLoginEntity() {
    }

    /**
     * Mirrors writeToParcel position by position. A field added to one side but not the other
     * shifts every later field, starting from that point.
     */
    protected PreLoginEntity(Parcel in) {
        this.id = in.readString();
        this.createBy = in.readString();
        this.createName = in.readString();
        this.createDate = in.readString();
        this.updateBy = in.readString();
        this.updateName = in.readString();
        this.updateDate = in.readString();
        this.positionCode = in.readString();
        this.positionName = in.readString();
        this.status = in.readString();
        this.templateName = in.readString();
        this.logoReal = in.readString();
        this.logoVurl = in.readString();
        this.logoUrl = in.readString();
        this.logoName = in.readString();
        this.logoExtend = in.readString();
        this.mlamReal = in.readString();
        this.mlamVurl = in.readString();
        this.mlamUrl = in.readString();
        this.mlamName = in.readString();
        this.mlamExtend = in.readString();
        this.loginDes = in.readString();
        this.homeDes = in.readString();
    }

    public static final Parcelable.Creator<PreLoginEntity> CREATOR = new Parcelable.Creator<PreLoginEntity>() {
        @Override
        public PreLoginEntity createFromParcel(Parcel source) {
            return new PreLoginEntity(source);
        }

        @Override
        public PreLoginEntity[] newArray(int size) {
            return new PreLoginEntity[size];
        }
    };
}
