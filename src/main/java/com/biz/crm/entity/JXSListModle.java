/*
 * Plain holder for a customer's id, code and name, with no behavior.
 */
package com.biz.crm.entity;

public class JXSListModle {

    public String id;
    public String customerCode;
    public String customerName;
}
