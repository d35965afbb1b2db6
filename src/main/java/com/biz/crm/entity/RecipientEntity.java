/*
 * Carries one recipient's account, position and organization details as strings, plus an int type,
 * and flattens them into an Android Parcel so a recipient can be passed between components.
 * writeToParcel emits the fourteen strings and then type. The Parcel constructor, reached through
 * CREATOR, reads them back in that same sequence, so the two lists must always change together.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收件人
 */

public class RecipientEntity implements Parcelable {

    public String id;
    public String username;
    public String fullname;
    public String sex;
    public String email;
    public String mobilephone;
    public String headstring;
    public String enableStatus;
    public String posCode;
    public String posName;
    public String orgId;
    public String orgCode;
    public String orgName;
    public String roleCodes;
    /**
     * Starts at 1 for objects built with the no-argument constructor; a parcel round trip replaces
     * it with whatever int was written.
     */
    private int type = 1;

    public RecipientEntity() {
    }

    protected RecipientEntity(Parcel in) {
        id = in.readString();
        username = in.readString();
        fullname = in.readString();
        sex = in.readString();
        email = in.readString();
        mobilephone = in.readString();
        headstring = in.readString();
        enableStatus = in.readString();
        posCode = in.readString();
        posName = in.readString();
        orgId = in.readString();
        orgCode = in.readString();
        orgName = in.readString();
        roleCodes = in.readString();
        type = in.readInt();
    }

    /**
     * Returns this so the call can be chained straight after construction or after other setters.
     */
    public RecipientEntity setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(username);
        dest.writeString(fullname);
        dest.writeString(sex);
        dest.writeString(email);
        dest.writeString(mobilephone);
        dest.writeString(headstring);
        dest.writeString(enableStatus);
        dest.writeString(posCode);
        dest.writeString(posName);
        dest.writeString(orgId);
        dest.writeString(orgCode);
        dest.writeString(orgName);
        dest.writeString(roleCodes);
        // type goes last, after roleCodes, matching the final readInt in the Parcel constructor;
        // moving it would misread every value after it.
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientEntity> CREATOR = new Creator<RecipientEntity>() {
        @Override
        public RecipientEntity createFromParcel(Parcel in) {
            return new RecipientEntity(in);
        }

        @Override
        public RecipientEntity[] newArray(int size) {
            return new RecipientEntity[size];
        }
    };

}
