/*
 * Holds one work report record as public fields and moves it through Parcel, with writeToParcel
 * and the Parcel constructor handling the same seventeen fields in the same order.
 * getSummaryTypeStr turns the numeric summaryType into a display label.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工作报告
 */
public class WorkSummaryEntity implements Parcelable {
    public String id;
    public String createBy;
    public String createName;
    public String createDate;
    public String updateBy;
    public String updateName;
    public String updateDate;
    public String orgCode;
    public String orgName;
    public String positionCode;
    public String positionName;
    /**
     * 总报类型:0:日报 1:月报 2:年报
     **/
    public int summaryType;
    public String currentContent;
    public String nextContent;
    public String protType;
    /**
     * summaryTypeStr is parcelled as an ordinary string, but the getter below never reads it and
     * always recomputes the label from summaryType.
     */
    public String summaryTypeStr;
    public String protTypeStr;

    public WorkSummaryEntity() {
    }

    /**
     * Values outside 0 to 2 give an empty string. An object built with the empty constructor has
     * summaryType 0 and so reports the first label until a value is assigned.
     */
    public String getSummaryTypeStr() {
        if (summaryType == 0) {
            return "日报";
        } else if (summaryType == 1) {
            return "月报";
        } else if (summaryType == 2) {
            return "年报";
        } else {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.createBy);
        dest.writeString(this.createName);
        dest.writeString(this.createDate);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateName);
        dest.writeString(this.updateDate);
        dest.writeString(this.orgCode);
        dest.writeString(this.orgName);
        dest.writeString(this.positionCode);
        dest.writeString(this.positionName);
        // summaryType is the only int in the layout, written between positionName and
        // currentContent, so the constructor must call readInt at that same point.
        dest.writeInt(this.summaryType);
        dest.writeString(this.currentContent);
        dest.writeString(this.nextContent);
        dest.writeString(this.protType);
        dest.writeString(this.summaryTypeStr);
        dest.writeString(this.protTypeStr);
    }

    /**
     * Mirrors writeToParcel field by field; any field added to one must be added at the same
     * position in the other, or every later value is read into the wrong field.
     */
    protected WorkSummaryEntity(Parcel in) {
        this.id = in.readString();
        this.createBy = in.readString();
        this.createName = in.readString();
        this.createDate = in.readString();
        this.updateBy = in.readString();
        this.updateName = in.readString();
        this.updateDate = in.readString();
        this.orgCode = in.readString();
        this.orgName = in.readString();
        this.positionCode = in.readString();
        this.positionName = in.readString();
        this.summaryType = in.readInt();
        this.currentContent = in.readString();
        this.nextContent = in.readString();
        this.protType = in.readString();
        this.summaryTypeStr = in.readString();
        this.protTypeStr = in.readString();
    }

    public static final Creator<WorkSummaryEntity> CREATOR = new Creator<WorkSummaryEntity>() {
        @Override
        public WorkSummaryEntity createFromParcel(Parcel in) {
            return new WorkSummaryEntity(in);
        }

        @Override
        public WorkSummaryEntity[] newArray(int size) {
            return new WorkSummaryEntity[size];
        }
    };
}
