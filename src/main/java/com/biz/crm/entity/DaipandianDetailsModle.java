/*
 * Holds the details of one application record: customer, channel, address and coordinates, region
 * names and codes, applicant, approver and status.
 */
package com.biz.crm.entity;

import java.io.Serializable;

public class DaipandianDetailsModle implements Serializable {

    public String id;
    public String customerCode;
    public String customerName;
    public String channelType;//渠道类型编码
    public String channelName;//渠道名称
    public String channelGroupCode;//渠道性质编码
    public String channelGroupName;//渠道性质名称
    public String address ;//申请地址
    public String lng;
    public String lat;

    /**
     * An int, so a missing value reads as 0, unlike DaipandianListModle, where status is a String.
     */
    public int status;
    public String createId ;//	申请人id
    public String createName;//申请人姓名
    public String createDate;//申请时间


    public String  province ;// 省区名称
    public String  city ;// 地级市区名称
    public String  area ;// 县区名称
    public String  town ;

    public String terminalName;



    public String provinceCode;
    public String cityCode;
    public String areaCode;
    public String townCode;

    public String  updateName ;//审批人姓名
    public String  updateDate ;//审批人时间


}
