/*
 * Holds one visit object record as public fields and moves it between Android components through
 * Parcel. writeToParcel and the Parcel constructor walk the same fields in the same order, mixing
 * writeString and writeInt calls, and CREATOR hands that constructor to the framework when
 * unparceling. Three getters turn the coded planType and visitStatus into display text and a color
 * resource id, leaving the stored codes unchanged.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.biz.crm.R;

/**
 * 拜访对象
 */
public class VisitObjEntity implements Parcelable {
    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a parcel; it only delegates to the protected Parcel constructor, so the field order is
     * set there and in writeToParcel.
     */
    public static final Creator<VisitObjEntity> CREATOR = new Creator<VisitObjEntity>() {
        @Override
        public VisitObjEntity createFromParcel(Parcel in) {
            return new VisitObjEntity(in);
        }

        @Override
        public VisitObjEntity[] newArray(int size) {
            return new VisitObjEntity[size];
        }
    };
    /**
     * id
     **/
    public String id;
    public String clientId;
    public String clientName;
    public String clientType;
    public String userId;
    public String userName;
    public String realName;
    public String posId;
    public String posName;
    public String visitDate;
    public String assistId;
    public String routeType;
    /**
     * auditStatus is parcelled with writeInt between routeType and planType, so changing its type
     * means changing both the write and the read at that same position.
     */
    public int auditStatus;
    /**
     * 拜访类型 01临时拜访 02计划拜访 03协同拜访
     **/
    public String planType;
    public String sfaOrder;
    /**
     * 0.未检查 1检查中 2已检查
     **/
    public int visitStatus;
    public String visitRemind;
    public String updateVisitTime;
    public String type;
    public String errorTip;
    public String visitUserId;
    public String visitPosId;
    public String status;
    public String custId;
    public String custName;
    public String isBackLog;
    public String signValidateType;
    public String frigTag;
    public String custCode;
    public String custPer;
    public String custPh;
    public String custAddr;
    public String sfacusType;
    public String classification;
    public String visitCount;
    public String disNum;
    public String disNumStr;
    public String feeTag;
    public String actTag;
    public String channelTypeStr;
    public String cpStoreLevel;
    public String mgStoreLevel;
    public String longitude;
    public String latitude;
    /**
     * flagStoreTag, brewTag and monthCount are ints and start at 0, while every String field
     * starts as null.
     */
    public int flagStoreTag;
    public int brewTag;
    public int monthCount;
    public String lastTime;
    public String projectTag;

    /**
     * Leaves every String null and every int 0, so the getters below see visitStatus 0 and report
     * the not-checked state until a value is assigned.
     */
    public VisitObjEntity() {
    }

    /**
     * Returns a label, not the raw code, so read planType directly when the code itself is needed.
     * TextUtils.equals accepts null, so a null or unknown code such as "04" gives an empty string
     * instead of throwing.
     */
    public String getPlanType() {
        if (TextUtils.equals(planType, "01")) {
            return "临时拜访";
        } else if (TextUtils.equals(planType, "02")) {
            return "计划拜访";
        } else if (TextUtils.equals(planType, "03")) {
            return "协同拜访";
        } else {
            return "";
        }
    }

    /**
     * Any visitStatus outside 0 to 2, for example -1 or 3, gives an empty string.
     */
    public String getVisitStatusStr() {
        if (visitStatus == 0) {
            return "未检查";
        } else if (visitStatus == 1) {
            return "检查中";
        } else if (visitStatus == 2) {
            return "已检查";
        } else {
            return "";
        }
    }

    /**
     * Returns a color resource id, not a resolved color value, so callers must resolve it through
     * resources. Status 3 gives an empty label above but still gets red here, the same as status
     * 0.
     */
    public int getVisitStatusColor() {
        if (visitStatus == 0) {
            return R.color.color_red;
        } else if (visitStatus == 1) {
            return R.color.colorPrimary;
        } else if (visitStatus == 2) {
            return R.color.color_green;
        } else {
            return R.color.color_red;
        }
    }

    /**
     * 0 declares that no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the parcel layout: the Parcel constructor must read the same fields, with
     * the matching read method, in exactly this order. Adding a field in only one of the two
     * places shifts every later read; for example, a new string written before auditStatus would
     * make readInt consume string data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.clientId);
        dest.writeString(this.clientName);
        dest.writeString(this.clientType);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.realName);
        dest.writeString(this.posId);
        dest.writeString(this.posName);
        dest.writeString(this.visitDate);
        dest.writeString(this.assistId);
        dest.writeString(this.routeType);
        dest.writeInt(this.auditStatus);
        dest.writeString(this.planType);
        dest.writeString(this.sfaOrder);
        dest.writeInt(this.visitStatus);
        dest.writeString(this.visitRemind);
        dest.writeString(this.updateVisitTime);
        dest.writeString(this.type);
        dest.writeString(this.errorTip);
        dest.writeString(this.visitUserId);
        dest.writeString(this.visitPosId);
        dest.writeString(this.status);
        dest.writeString(this.custId);
        dest.writeString(this.custName);
        dest.writeString(this.isBackLog);
        dest.writeString(this.signValidateType);
        dest.writeString(this.frigTag);
        dest.writeString(this.custCode);
        dest.writeString(this.custPer);
        dest.writeString(this.custPh);
        dest.writeString(this.custAddr);
        dest.writeString(this.sfacusType);
        dest.writeString(this.classification);
        dest.writeString(this.visitCount);
        dest.writeString(this.disNum);
        dest.writeString(this.disNumStr);
        dest.writeString(this.feeTag);
        dest.writeString(this.actTag);
        dest.writeString(this.channelTypeStr);
        dest.writeString(this.cpStoreLevel);
        dest.writeString(this.mgStoreLevel);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeInt(this.flagStoreTag);
        dest.writeInt(this.brewTag);
        dest.writeInt(this.monthCount);
        dest.writeString(this.lastTime);
        dest.writeString(this.projectTag);
    }

    /**
     * Mirrors writeToParcel step by step; in the shown code it is reached only through
     * CREATOR.createFromParcel.
     */
    protected VisitObjEntity(Parcel in) {
        this.id = in.readString();
        this.clientId = in.readString();
        this.clientName = in.readString();
        this.clientType = in.readString();
        this.userId = in.readString();
        this.userName = in.readString();
        this.realName = in.readString();
        this.posId = in.readString();
        this.posName = in.readString();
        this.visitDate = in.readString();
        this.assistId = in.readString();
        this.routeType = in.readString();
        this.auditStatus = in.readInt();
        this.planType = in.readString();
        this.sfaOrder = in.readString();
        this.visitStatus = in.readInt();
        this.visitRemind = in.readString();
        this.updateVisitTime = in.readString();
        this.type = in.readString();
        this.errorTip = in.readString();
        this.visitUserId = in.readString();
        this.visitPosId = in.readString();
        this.status = in.readString();
        this.custId = in.readString();
        this.custName = in.readString();
        this.isBackLog = in.readString();
        this.signValidateType = in.readString();
        this.frigTag = in.readString();
        this.custCode = in.readString();
        this.custPer = in.readString();
        this.custPh = in.readString();
        this.custAddr = in.readString();
        this.sfacusType = in.readString();
        this.classification = in.readString();
        this.visitCount = in.readString();
        this.disNum = in.readString();
        this.disNumStr = in.readString();
        this.feeTag = in.readString();
        this.actTag = in.readString();
        this.channelTypeStr = in.readString();
        this.cpStoreLevel = in.readString();
        this.mgStoreLevel = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        this.flagStoreTag = in.readInt();
        this.brewTag = in.readInt();
        this.monthCount = in.readInt();
        this.lastTime = in.readString();
        this.projectTag = in.readString();
    }
}
