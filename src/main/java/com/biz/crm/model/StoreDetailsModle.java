/*
 * Holds the details of one store as plain public fields: its location codes and names, channel,
 * customer organization, contact, approval record, pictures and linked customers. Both nested bean
 * classes also implement Serializable, so they can travel inside the outer object when it is
 * serialized.
 */
package com.biz.crm.model;

import com.biz.crm.entity.ImageEntity;

import java.io.Serializable;
import java.util.List;

public class StoreDetailsModle implements Serializable{

    public String address;
    public String channelGroupCode;
    public String channelGroupName;
    public String channelName;
    public String channelType;
    public String city;
    public String cityCode;
    public String customerOrgCode;
    public String customerOrgName;
    public String linkman;
    public String linkmanPhone;
    public String posCode;
    public String province;
    public String provinceCode;
    public String referenceLocation;
    public String schoolName;
    public String sitePropertyCode;
    public String sitePropertyName;
    /**
     * Approval record for this terminal, held as its own nested bean. It repeats terminalCode and
     * terminalName alongside the approval state and flow fields.
     */
    public TerminalApprovalApiVoBean terminalApprovalApiVo;
    public String terminalCode;
    public String terminalName;
    public String town;
    public String townCode;

    public String area;
    public String areaCode;
    public List<ImageEntity> picList;
    /**
     * One entry per customer linked to the store, each with its supplier, docking contact and
     * visit date, frequency and sequence.
     */
    public List<RelationStoreCusListBean> relationStoreCusList;

    public static class RelationStoreCusListBean implements Serializable{

        public String customerCode;
        public String customerName;
        public String customerId;
        public String dockingPeopleFullName;
        public String dockingPeoplePositionName;
        public String orgId;
        public String supplierCode;
        public String supplierName;
        public String visitDate;
        public String visitFrequency;
        public String visitSequence;
    }

    /**
     * Every approval field, including dates and state codes, is kept as a String, so any parsing
     * is left to the code that reads it.
     */
    public static class TerminalApprovalApiVoBean implements Serializable{

        public String approvalBy;
        public String approvalState;
        public String approvalStateName;
        public String approvalType;
        public String approvalTypeName;
        public String createBy;
        public String createDate;
        public String createName;
        public String delFlag;
        public String flowCode;
        public String flowTitle;
        public String id;
        public String positionCode;
        public String positionName;
        public String remarks;
        public String requestId;
        public String terminalCode;
        public String terminalName;
        public String updateBy;
        public String updateName;
    }
}
