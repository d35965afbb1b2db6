/*
 * Holds a terminal's identity, location codes and names, contact, status, owning customer and
 * organization, and audit fields. getFlagStatusStr and getFlagStatusColor both branch on flagId,
 * giving a checked or unchecked label and a matching color resource id for display. writeToParcel
 * and the Parcel constructor, reached via CREATOR, move id through clientType and then flagId through
 * an Android Parcel in one fixed sequence, with enableStatus and flagId as the only ints among the strings.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.crm.R;

/**
 * 终端实体
 */

public class TerminalEntity implements Parcelable {

    /**
     * Only the value 1 counts as checked in the two getters below; 0 and every other value are
     * treated as unchecked.
     */
    public int flagId;              //是否检核
    public String id;
    public String fullname;
    public String username;
    public String terminalCode;
    public String erpCode;
    public String terminalName;
    public String terminalType;
    public String channelType;
    public String cooperative;
    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String area;
    public String areaCode;
    public String address;
    public String linkman;
    public String linkmanPhone;
    /**
     * Kept as an int, unlike the surrounding string fields, so it crosses the parcel through
     * writeInt and readInt.
     */
    public int enableStatus;
    public String customerCode;
    public String customerType;
    public String customerName;
    public String orgId;
    public String customerId;
    public String orgName;
    public String businessAreaId;
    public String areaName;
    public String createDate;
    public String createName;
    public String updateDate;
    public String updateName;
    public String clientType;

    public String getFlagStatusStr() {
        if (flagId == 1) {
            return "已检核";
        } else {
            return "未检核";
        }
    }

    /**
     * Returns a color resource id, not a color value, so callers resolve it through Android
     * resources before drawing; for example, 1 gives R.color.blue_light and 0 gives
     * R.color.red_light.
     */
    public int getFlagStatusColor() {
        if (flagId == 1) {
            return R.color.blue_light;
        } else {
            return R.color.red_light;
        }
    }

    public TerminalEntity() {
    }

    /**
     * Reads thirty-three values in the order writeToParcel writes them; any new field must be
     * inserted at the matching position in both methods.
     */
    protected TerminalEntity(Parcel in) {
        id = in.readString();
        fullname = in.readString();
        username = in.readString();
        terminalCode = in.readString();
        erpCode = in.readString();
        terminalName = in.readString();
        terminalType = in.readString();
        channelType = in.readString();
        cooperative = in.readString();
        province = in.readString();
        provinceCode = in.readString();
        city = in.readString();
        cityCode = in.readString();
        area = in.readString();
        areaCode = in.readString();
        address = in.readString();
        linkman = in.readString();
        linkmanPhone = in.readString();
        // Read with readInt at exactly the point writeToParcel calls writeInt; reading it as a
        // string would misalign every later field.
        enableStatus = in.readInt();
        customerCode = in.readString();
        customerType = in.readString();
        customerName = in.readString();
        orgId = in.readString();
        customerId = in.readString();
        orgName = in.readString();
        businessAreaId = in.readString();
        areaName = in.readString();
        createDate = in.readString();
        createName = in.readString();
        updateDate = in.readString();
        updateName = in.readString();
        clientType = in.readString();
        flagId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(fullname);
        dest.writeString(username);
        dest.writeString(terminalCode);
        dest.writeString(erpCode);
        dest.writeString(terminalName);
        dest.writeString(terminalType);
        dest.writeString(channelType);
        dest.writeString(cooperative);
        dest.writeString(province);
        dest.writeString(provinceCode);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(area);
        dest.writeString(areaCode);
        dest.writeString(address);
        dest.writeString(linkman);
        dest.writeString(linkmanPhone);
        dest.writeInt(enableStatus);
        dest.writeString(customerCode);
        dest.writeString(customerType);
        dest.writeString(customerName);
        dest.writeString(orgId);
        dest.writeString(customerId);
        dest.writeString(orgName);
        dest.writeString(businessAreaId);
        dest.writeString(areaName);
        dest.writeString(createDate);
        dest.writeString(createName);
        dest.writeString(updateDate);
        dest.writeString(updateName);
        dest.writeString(clientType);
        dest.writeInt(flagId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to recreate TerminalEntity objects, and arrays of them, from a Parcel.
     */
    public static final Creator<TerminalEntity> CREATOR = new Creator<TerminalEntity>() {
        @Override
        public TerminalEntity createFromParcel(Parcel in) {
            return new TerminalEntity(in);
        }

        @Override
        public TerminalEntity[] newArray(int size) {
            return new TerminalEntity[size];
        }
    };
}
