/*
 * Holds one past AI check record, all as strings: who created and last updated it, the
 * organization and position, the terminal checked, a dictionary code and value, and the check
 * time. It implements Parcelable so it can pass between Android components, and writeToParcel and
 * the Parcel constructor share one field order.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AiCheckHistoryEntity implements Parcelable {

    /**
     * "id":"bd6ef1cec59049b78f5dfbca678f8ab2",
     * "createBy":"af506345f73b42d8934ec4e010c179d1",
     * "createName":"张三",
     * "createDate":"2018-06-28 10:30:48",
     * "updateBy":"af506345f73b42d8934ec4e010c179d1",
     * "updateName":"张三",
     * "updateDate":"2018-06-28 10:30:48",
     * "orgCode":"000001",
     * "orgName":"成都办事处",
     * "positionCode":"000000002",
     * "positionName":"董事长",
     * "terminalCode":"cl001521018292",
     * "terminalName":"测试终端1",
     * "delFlag":"0",
     * "dictCode":"4",
     * "dictValue":"12345678",
     * "isTerminalType":"",
     * "checkDate":"2018-06-28 09:59:39"
     */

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
    public String terminalCode;
    public String terminalName;
    /**
     * dictCode and dictValue form a code and value pair. The sample's delFlag key has no field
     * here, so that value is not kept by this class.
     */
    public String dictCode;
    public String dictValue;
    public String isTerminalType;
    /**
     * checkDate is separate from createDate. In the sample, the check time comes before the
     * creation time.
     */
    public String checkDate;


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all seventeen fields as strings in declaration order, and the Parcel constructor must
     * read them back in that exact order.
     */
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
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalName);
        dest.writeString(this.dictCode);
        dest.writeString(this.dictValue);
        dest.writeString(this.isTerminalType);
        dest.writeString(this.checkDate);
    }

    /**
     * Needed to create empty instances, because declaring the Parcel constructor removes the
     * implicit default one.
     */
    public AiCheckHistoryEntity() {
    }

    /**
     * Mirrors writeToParcel field for field. Any mismatch would silently put values into the wrong
     * fields.
     */
    protected AiCheckHistoryEntity(Parcel in) {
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
        this.terminalCode = in.readString();
        this.terminalName = in.readString();
        this.dictCode = in.readString();
        this.dictValue = in.readString();
        this.isTerminalType = in.readString();
        this.checkDate = in.readString();
    }

    /**
     * The framework calls this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<AiCheckHistoryEntity> CREATOR = new Creator<AiCheckHistoryEntity>() {
        @Override
        public AiCheckHistoryEntity createFromParcel(Parcel source) {
            return new AiCheckHistoryEntity(source);
        }

        @Override
        public AiCheckHistoryEntity[] newArray(int size) {
            return new AiCheckHistoryEntity[size];
        }
    };
}
