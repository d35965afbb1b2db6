/*
 * Holds one inventory record for a customer, with its organization and sales region codes, creator
 * and updater, and a list of counted material lines. It and its nested line class are Serializable
 * so the whole tree can be serialized together. Neither has methods.
 */
package com.biz.crm.entity;

import java.io.Serializable;
import java.util.List;

public class FLDetialsModle implements Serializable{

    /**
     * id : 3b99206be67344da99f69af1f74f2b24
     * createBy : 417301fb57254888b4656dbad7bd84f9
     * createName : 张三
     * createDate : 2019-04-22 17:50:30
     * updateBy : 417301fb57254888b4656dbad7bd84f9
     * updateName : 张三
     * updateDate : 2019-04-22 17:50:37
     * provinceCode : 110000
     * provinceName : 北京市
     * provinceAreaCode : 652800
     * provinceAreaName : 大区A
     * saleAreaCode : 154500
     * saleAreaName : 片区A
     * newSaleAreaCode : 361000
     * newSaleAreaName : 恣意
     * orgCode : 000001
     * positionCode : 000002000002
     * positionName : 主管
     * customerCode : a0136
     * customerName : 示例客户
     * inventoryDate : 2019-04-22 17:50:30
     * amount : aa
     * scanType : 0
     * visitId : 31191
     * materialExtendList : [{"id":"cfef3d7adbbf44d78dd3fce25fc395da","createBy":"417301fb57254888b4656dbad7bd84f9","createName":"张三","createDate":"2019-04-22 17:50:31","updateBy":"417301fb57254888b4656dbad7bd84f9","updateName":"张三","updateDate":"2019-04-22 17:50:31","orgCode":"000001","positionCode":"000002000002","positionName":"主管","inventoryDate":"2019-04-22 17:50:30","otherId":"3b99206be67344da99f69af1f74f2b24","flCode":"001","flName":"礼盒","num":"1"}]
     */

    public String id;//id
    public String createBy;//创建人ID
    public String createName;//创建人名称
    public String createDate;//创建时间
    public String updateBy;
    public String updateName;
    public String updateDate;
    public String provinceCode;
    public String provinceName;
    public String provinceAreaCode;
    public String provinceAreaName;
    public String saleAreaCode;
    public String saleAreaName;
    public String newSaleAreaCode;
    public String newSaleAreaName;
    public String orgCode;//所属部门
    public String positionCode;
    public String positionName;
    public String customerCode ;
    public String customerName ;
    public String inventoryDate;
    /**
     * Kept as a String. The sample holds non-numeric text here, so it cannot be assumed to parse
     * as a number.
     */
    public String amount;
    public String scanType;
    /**
     * The only numeric field of the outer record, and it is 0 until set.
     */
    public int visitId ;

    /**
     * Each element is a MaterialExtendListBean, and the list is null until it is filled.
     */
    public List<MaterialExtendListBean> materialExtendList;

    /**
     * Must stay Serializable, or serializing the outer record fails when it reaches this list. It
     * is static, so it holds no reference to an outer instance.
     */
    public static class MaterialExtendListBean implements Serializable{
        /**
         * id : cfef3d7adbbf44d78dd3fce25fc395da
         * createBy : 417301fb57254888b4656dbad7bd84f9
         * createName : 张三
         * createDate : 2019-04-22 17:50:31
         * updateBy : 417301fb57254888b4656dbad7bd84f9
         * updateName : 张三
         * updateDate : 2019-04-22 17:50:31
         * orgCode : 000001
         * positionCode : 000002000002
         * positionName : 主管
         * inventoryDate : 2019-04-22 17:50:30
         * otherId : 3b99206be67344da99f69af1f74f2b24
         * flCode : 001
         * flName : 礼盒
         * num : 1
         */

        public String id;
        public String createBy;
        public String createName;
        public String createDate;
        public String updateBy;
        public String updateName;
        public String updateDate;
        public String orgCode;
        public String positionCode;
        public String positionName;
        public String inventoryDate;
        /**
         * In the sample, otherId equals the outer record's id, which links each line to its parent
         * record.
         */
        public String otherId;
        public String flCode;
        public String flName;
        /**
         * A String, unlike visitId, so counts must be parsed before any arithmetic.
         */
        public String num;
    }



}
