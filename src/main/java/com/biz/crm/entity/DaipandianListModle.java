/*
 * Holds one list row's id, status, terminal name, creation date and creator.
 */
package com.biz.crm.entity;

public class DaipandianListModle {

    public String id;
    public String status;
    public String terminalName;
    public String createDate;
    public String createName;
}
