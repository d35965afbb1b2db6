/*
 * Holds one report record: who created and last changed it, the owning department and position,
 * the terminal it concerns, a remark, a data type and four count fields, all kept as strings. The
 * object travels through Android's Parcel mechanism. writeToParcel writes the nineteen fields in
 * declaration order, and the Parcel constructor, invoked by CREATOR, reads them back in the same
 * order. Because every field is a String, each writeString pairs with a readString, so adding or
 * moving a field means changing both methods at the same position.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基本实体
 */

public class ReportEntity implements Parcelable {

    public String id;	                //主键
    public String createBy;	            //创建人
    public String createName;	        //创建姓名
    public String createDate;	        //创建时间
    public String updateBy;	            //更改人
    public String updateName;	        //更改姓名
    public String updateDate;	        //更改时间
    public String orgCode;	            //所属部门
    public String orgName;	            //所属部门
    public String positionCode;	        //所属岗位
    public String positionName;	        //所属岗位名称
    public String terminalName;	        //终端名称
    public String terminalCode;	        //终端编码
    public String remark;	            //上报说明
    public String dataType;	            //数据类型
    /**
     * The count fields are strings rather than numbers, so any arithmetic on them needs parsing
     * first, and a null value passes through the parcel unchanged as null.
     */
    public String bpNum;	            //定价数量
    public String jpNum;	            //竞品数量
    public String jpTotalNum;	        //竞品进货总量
    public String bpTotalNum;	        //平台进货总量

    /**
     * Leaves every field null until it is assigned.
     */
    public ReportEntity() {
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
        dest.writeString(this.terminalName);
        dest.writeString(this.terminalCode);
        dest.writeString(this.remark);
        dest.writeString(this.dataType);
        dest.writeString(this.bpNum);
        dest.writeString(this.jpNum);
        dest.writeString(this.jpTotalNum);
        dest.writeString(this.bpTotalNum);
    }

    /**
     * Must read exactly the sequence writeToParcel writes; reading one field out of place shifts
     * every later string into the wrong field instead of failing.
     */
    protected ReportEntity(Parcel in) {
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
        this.terminalName = in.readString();
        this.terminalCode = in.readString();
        this.remark = in.readString();
        this.dataType = in.readString();
        this.bpNum = in.readString();
        this.jpNum = in.readString();
        this.jpTotalNum = in.readString();
        this.bpTotalNum = in.readString();
    }

    /**
     * Lets Android rebuild ReportEntity objects and arrays of them from a Parcel.
     */
    public static final Creator<ReportEntity> CREATOR = new Creator<ReportEntity>() {
        @Override
        public ReportEntity createFromParcel(Parcel source) {
            return new ReportEntity(source);
        }

        @Override
        public ReportEntity[] newArray(int size) {
            return new ReportEntity[size];
        }
    };
}
