/*
 * Holds one attachment's file path in a single public mutable field.
 */
package com.biz.crm.entity;

public class AttachmentEntity {
    public String realPath;
}
