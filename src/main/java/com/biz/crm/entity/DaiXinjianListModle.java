/*
 * Holds one item of a terminal admission application list, all as strings: customer, channel,
 * region codes and names, location, creator and status. It also has a selection flag. It is
 * Serializable and has no methods.
 */
package com.biz.crm.entity;

import java.io.Serializable;

public class DaiXinjianListModle implements Serializable {
    /**
     * id : ${terminalZhunru.id!}                   编号
     * terminalId:'0e46b4a4ff734673800be1b474d88f22',终端id
     * customerCode :'',                  客户编号
     * customerName :'',                  客户名称
     * channelType  :1,                   渠道类型
     * channelName  :'',                  渠道名称
     * status:         0                        状态  0申请中 1准入  2驳回
     * createName  :'',                        创建人姓名
     * createId:'',创建id
     * phone  :'12312345634',               申请联系方式 (终端创建人的手机号码)
     * address :'',                        申请地址  (即终端创建人的地址)
     */
    public String id;
    public String terminalId;
    public String customerId;
    public String customerCode;
    public String customerName;
    public String channelType;
    public String channelName;
    public String createName;
    public String createId;
    public String phone;
    public String address;

    public String area;
    public String areaCode;
    public String channelGroupCode;
    public String channelGroupName;

    public String province;
    public String provinceCode;
    public String city;
    public String cityCode;
    public String town;
    public String townCode;

    public String cankaoweizhi;
    public String posbianma;

    /**
     * Coordinates are strings, so callers must parse them before any numeric use.
     */
    public String lat;
    public String lng;
    public String  quweishuxingcode;
    public String  quweishuxingname;
    //渠道
    public String  tiaoxicode;
    public String   tiaoxiname;


    public String name;
    public String terminalName;
    /**
     * A String here, while the javadoc gives 0, 1 and 2 as its values, so compare it against "0",
     * "1" and "2".
     */
    public String status;
    /**
     * Local selection state that is false until set. It is not among the fields in the javadoc
     * above.
     */
    public boolean isSelect;//是否被勾选


}
