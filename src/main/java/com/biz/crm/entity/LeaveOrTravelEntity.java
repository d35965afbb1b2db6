/*
 * Holds one approval record, such as a leave, travel or store add, change or disable request, and
 * turns its codes into display text. getTitle and getBusinessTypeDesc map the businessType number
 * to labels. getStatus and getStatusColor map the bpmStatus string to a label and a color
 * resource. Only the fields declared before getTitle are parceled, in one fixed order shared by
 * writeToParcel and the Parcel constructor.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.crm.R;

public class LeaveOrTravelEntity implements Parcelable {

    public String id;
    public String approvalContent;
    public String approvalUserBy;
    public String approvalUserName;
    public String approvelUserName;
    public String createDateStr;
    public String createDate;
    public String beginTime;
    public String bpmStatus;
    public String copierBy;
    public String endTime;
    public String leaveReason;
    public String leaveType;
    public String num;
    public String businessId;
    //请假0，出差1，门店新增101，修改102，停用103
    public int businessType;
    public String terminalName;
    public String channelName;
    public String createName;
    public String address;
    //GPS的定位地址
    public String gpsAddress;
    public int isStay;
    public String travelObjective;

    /**
     * Store requests (101, 102 and 103) are titled by terminalName. Every other type uses
     * createName, then the character 的, then the type label, so businessType 1 gives createName +
     * "的出差申请".
     */
    public String getTitle() {

        if (businessType == 101 || businessType == 102 || businessType == 103) {
            return terminalName;
        } else {
            return createName + "的" + getBusinessTypeDesc();
        }
    }

    /**
     * Any code outside 0, 1, 101, 102 and 103 yields an empty string, so getTitle for such a type
     * ends with 的 and nothing after it.
     */
    public String getBusinessTypeDesc() {
        String result = "";
        if (businessType == 0) {
            result = "请假申请";
        } else if (businessType == 1) {
            result = "出差申请";
        } else if (businessType == 101) {
            result = "门店新增";
        } else if (businessType == 102) {
            result = "门店修改";
        } else if (businessType == 103) {
            result = "门店停用";
        }
        return result;
    }

    /**
     * This field and the ones down to positionName are not written by writeToParcel, so they are
     * null after an instance is rebuilt from a Parcel.
     */
    public String approvalType;
    public String approvalTypeName;
    public String approvalState;
    public String approvalStateName;
    public String approvalBy;
    public String requestId;
    public String updateBy;
    public String updateName;
    public String flowTitle;
    public String createBy;
    public String terminalCode;
    public String delFlag;
    public String positionCode;
    public String flowCode;
    public String positionName;

    /**
     * TextUtils.equals accepts null, so a null or unknown bpmStatus returns an empty string
     * instead of throwing.
     */
    public String getStatus() {
        if (TextUtils.equals(bpmStatus, "0")) {
            return "待审批";
        } else if (TextUtils.equals(bpmStatus, "1")) {
            return "审批通过";
        } else if (TextUtils.equals(bpmStatus, "2")) {
            return "审批驳回";
        } else if (TextUtils.equals(bpmStatus, "3")) {
            return "已取消";
        } else {
            return "";
        }
    }

    /**
     * Returns a color resource id, not a resolved color, so callers must look it up through
     * Resources. Status 3 and any unknown or null status fall back to the same red_light used for
     * pending.
     */
    public int getStatusColor() {
        if (TextUtils.equals(bpmStatus, "0")) {
            return R.color.red_light;
        } else if (TextUtils.equals(bpmStatus, "1")) {
            return R.color.green_light;
        } else if (TextUtils.equals(bpmStatus, "2")) {
            return R.color.color_ffa004;
        } else {
            return R.color.red_light;
        }
    }


    public LeaveOrTravelEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 23 values: businessType and isStay go as ints at their positions, and everything else
     * goes as strings. The Parcel constructor must read them in exactly this order, or every later
     * field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.approvalContent);
        dest.writeString(this.approvalUserBy);
        dest.writeString(this.approvalUserName);
        dest.writeString(this.approvelUserName);
        dest.writeString(this.createDateStr);
        dest.writeString(this.createDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.bpmStatus);
        dest.writeString(this.copierBy);
        dest.writeString(this.endTime);
        dest.writeString(this.leaveReason);
        dest.writeString(this.leaveType);
        dest.writeString(this.num);
        dest.writeString(this.businessId);
        dest.writeInt(this.businessType);
        dest.writeString(this.terminalName);
        dest.writeString(this.channelName);
        dest.writeString(this.createName);
        dest.writeString(this.address);
        dest.writeString(this.gpsAddress);
        dest.writeInt(this.isStay);
        dest.writeString(this.travelObjective);
    }

    /**
     * Mirrors writeToParcel exactly. Reading an int where a string was written, or the reverse,
     * would corrupt every field after that point.
     */
    protected LeaveOrTravelEntity(Parcel in) {
        this.id = in.readString();
        this.approvalContent = in.readString();
        this.approvalUserBy = in.readString();
        this.approvalUserName = in.readString();
        this.approvelUserName = in.readString();
        this.createDateStr = in.readString();
        this.createDate = in.readString();
        this.beginTime = in.readString();
        this.bpmStatus = in.readString();
        this.copierBy = in.readString();
        this.endTime = in.readString();
        this.leaveReason = in.readString();
        this.leaveType = in.readString();
        this.num = in.readString();
        this.businessId = in.readString();
        this.businessType = in.readInt();
        this.terminalName = in.readString();
        this.channelName = in.readString();
        this.createName = in.readString();
        this.address = in.readString();
        this.gpsAddress = in.readString();
        this.isStay = in.readInt();
        this.travelObjective = in.readString();
    }

    public static final Creator<LeaveOrTravelEntity> CREATOR = new Creator<LeaveOrTravelEntity>() {
        @Override
        public LeaveOrTravelEntity createFromParcel(Parcel source) {
            return new LeaveOrTravelEntity(source);
        }

        @Override
        public LeaveOrTravelEntity[] newArray(int size) {
            return new LeaveOrTravelEntity[size];
        }
    };
}
