/*
 * Holds one sales channel's configuration. Its string flags decide which fields a new terminal
 * must fill, such as region, POS and school data, and which zone levels are offered. It is
 * Serializable, nested zone list included, so Java serialization can write it as a whole.
 */
package com.biz.crm.entity;

import java.io.Serializable;
import java.util.List;

public class ChannelConfigNewEntity implements Serializable {

    /**
     * channelCode : 1
     * channelName : 流通渠道
     * createTime : 2019-03-12 06:45:06
     * createUser : 2019-03-12 06:45:06
     * id : 715ea90442834249af7bf6b3c18501c8
     * isKey : 0
     * lineageRequired : 1
     * posRequired : 1
     * remarks : null
     * schoolRequired : 1
     * tmZonePropertyVoList : [{"terminalManageZoneId":"55340662b10048b9b621e51109e47fd7","channelId":"715ea90442834249af7bf6b3c18501c8","zoneProperty":"2","zonePropertyName":"乡/镇"},{"terminalManageZoneId":"3035698746344c35b70538be867abe60","channelId":"715ea90442834249af7bf6b3c18501c8","zoneProperty":"3","zonePropertyName":"社区/片区"}]
     * zoneProperties : ,2,3,
     * zonePropertiesName : 县级市,乡/镇,社区/片区
     * zoneRequired : 1
     */

    public String channelCode;
    public String channelName;
    public String createTime;
    public String createUser;
    public String id;
    public String isKey;
    public String lineageRequired;//所要区域  0|必填字段为“所属区域”，汇报区域为非必填 1|必填字段为“所属区域”，汇报区域为必填（默认）
    /**
     * 0|所属区域和判断字段 都为非必填 1|所属区域和判断字段 都为必填项（默认） 2|所属区域非必填，判断字段为必填 3|所属区域必填，判断字段为非必填 4|所属区域和判断字段 都为非填，隐藏终端的所属取比地址 5|所属区域非必填，判断字段为必填，隐藏终端的所属取比地址
     *
     */
    public String posRequired;//准入，判断门店是否需保存pos机信息 0|不要pos机信息(新增终端时不显示pos机信息) 1|需要pos机信息
    public String schoolRequired;// 0|非学校（默认） 1|是学校渠道，新增终端时显示学生人数和学校地址等信息，TM(HTMLH5)会显示添加报名信息模块8|连锁大商，新增终端时所属区域非必填
    /**
     * With the sample value ",2,3,", split(",") yields "", "2" and "3". Java drops only trailing
     * empty strings, so any split must skip the leading empty item.
     */
    public String zoneProperties;//zoneRequired为1时,填写为 多个 TmZonePropertyVo.ZONE_PROPERTY以英文逗号拼接 逗号连接，当不填时，所所属区域全部展示；填写时，所属区域展示 其中TmZonePropertyVo.ZONE_PROPERTY对应的区划你直接取此处的属性名即可。
    public String zonePropertiesName;//同上，只是把ID改成name（便于显示）
    /**
     * 当posRequired为2或3时 表示所属区域别非必填  eg:终端所属为4级时，该字段为0（当最后一级为非必填项时，需到该区划别下面添加一条横线区划，方便页面提示用户） 0|默认0级，表示只用填4级区划【终端所在省市区村】 1|无效，不用填写此值（该字段主要针对范围描述区划提示） 3|3级，表示只用填3级区划【终端所在省市区】 4|4级，表示只用填4级区划【终端所在省市区乡/镇】
     *
     */
    public String zoneRequired;
    /**
     * zoneProperty : 2
     * zonePropertyName : 乡/镇
     */

    public List<TmZonePropertyVoListBean> tmZonePropertyVoList;

    /**
     * Static nested, so it holds no reference to an outer instance. It must be Serializable too,
     * or serializing the outer object fails when it reaches the list.
     */
    public static class TmZonePropertyVoListBean implements Serializable {
        /**
         * The sample entries also carry terminalManageZoneId and channelId, which this bean has no
         * fields for.
         */
        public String zoneProperty;//2是展示乡/镇 3是展示社区/片区;
        public String zonePropertyName;
    }
}
