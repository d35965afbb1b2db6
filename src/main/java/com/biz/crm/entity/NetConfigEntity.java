/*
 * Declares a public class with no fields or methods.
 */
package com.biz.crm.entity;

public class NetConfigEntity {
}
