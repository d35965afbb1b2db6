/*
 * Wraps a customer filter map object under one public field, map.
 */
package com.biz.crm.entity;

public class CustomerFilterEntity {
    public CustomerFilterMapEntity map;
}
