/*
 * Holds one activity check record as plain public string fields: the activity, terminal, customer,
 * payment method, amount and picture ids. It is a Parcelable so it can travel between Android
 * components. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and CREATOR relies on that order to rebuild the object.
 */
package com.biz.crm.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ActCheckEntity implements Parcelable {

    /**
     * "id":"",
     * "actType":"1",                 活动类型
     * "actName":"活动名称",
     * "actCode":"pp0001#1",          活动编码  #后表示易耗品类别 1 pop类        #后表示费用类别 2 搭赠类  1 陈列类 3 广宣类 4 赞助类  6 活动类
     * "actDetailCode":"",            活动明细代码
     * "actSubclassCode":"1",         兑付类型 查询dict接口 dictTypeCode=DICT_FEE_ACT
     * "actSubclassName":"201806-测试计划",
     * "modelProjectName":"",         项目名称
     * "customerCode":"",             实物或赞助客户代码 兑付类型对应 类型是实物的 展示
     * "customerName":"",             实物或赞助客户名称
     * "discernModel":"",             识别图片 兑付类型=5，识别方式对应 返回图片是 查询识别是否通过
     * "terminalCode":"",             终端代码
     * "terminalName":"",             终端名称
     * "payType":"",                  兑付方式 1邮寄店铺 2邮寄经销商 3经销商兑付
     * "isAi":"",                     是否为易耗品  1 pos
     * "amount":"-3",                 费用
     * "remarks":"",                  备注
     * "picList":["c651eb2232504d9aa404cbf242f2745b","1821e5d0f8a642a9abbf1af5e4ccb4d1","8dd3668b0a9843bd88d83d4ca3199918","4b7c054e27b243bea9609c6d424af8fd","e80137c3f471434abaa66eb157d3b8fc"]
     */

    public String id;
    /**
     * Every field is a String, including the codes and the amount, so callers must parse them
     * before any numeric use.
     */
    public String actType;
    public String actName;
    public String actCode;
    public String actDetailCode;
    public String actSubclassCode;
    public String actSubclassName;
    public String modelProjectName;
    public String customerCode;
    public String customerName;
    public String discernModel;
    public String terminalCode;
    public String terminalName;
    public String payType;
    public String isAi;
    public String amount;
    public String remarks;
    /**
     * As in the sample above, this holds picture id strings rather than file paths or URLs.
     */
    public List<String> picList;

    /**
     * Returns "" instead of null when the name is null or empty, so callers can show or join it
     * without a null check. The field itself is left unchanged.
     */
    public String getModelProjectName() {
        return TextUtils.isEmpty(modelProjectName) ? "" : modelProjectName;
    }

    public ActCheckEntity() {
    }


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seventeen strings in declaration order and then the picture list. A new field
     * must be added here and in the Parcel constructor at the same position, or every later field
     * is read shifted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.actType);
        dest.writeString(this.actName);
        dest.writeString(this.actCode);
        dest.writeString(this.actDetailCode);
        dest.writeString(this.actSubclassCode);
        dest.writeString(this.actSubclassName);
        dest.writeString(this.modelProjectName);
        dest.writeString(this.customerCode);
        dest.writeString(this.customerName);
        dest.writeString(this.discernModel);
        dest.writeString(this.terminalCode);
        dest.writeString(this.terminalName);
        dest.writeString(this.payType);
        dest.writeString(this.isAi);
        dest.writeString(this.amount);
        dest.writeString(this.remarks);
        // writeStringList records a null list as a marker, so picList can come back as null.
        dest.writeStringList(this.picList);
    }

    /**
     * Reads in exactly the order writeToParcel writes. createStringArrayList returns either a new
     * ArrayList or null.
     */
    protected ActCheckEntity(Parcel in) {
        this.id = in.readString();
        this.actType = in.readString();
        this.actName = in.readString();
        this.actCode = in.readString();
        this.actDetailCode = in.readString();
        this.actSubclassCode = in.readString();
        this.actSubclassName = in.readString();
        this.modelProjectName = in.readString();
        this.customerCode = in.readString();
        this.customerName = in.readString();
        this.discernModel = in.readString();
        this.terminalCode = in.readString();
        this.terminalName = in.readString();
        this.payType = in.readString();
        this.isAi = in.readString();
        this.amount = in.readString();
        this.remarks = in.readString();
        this.picList = in.createStringArrayList();
    }

    /**
     * The Android framework uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ActCheckEntity> CREATOR = new Creator<ActCheckEntity>() {
        @Override
        public ActCheckEntity createFromParcel(Parcel source) {
            return new ActCheckEntity(source);
        }

        @Override
        public ActCheckEntity[] newArray(int size) {
            return new ActCheckEntity[size];
        }
    };
}
