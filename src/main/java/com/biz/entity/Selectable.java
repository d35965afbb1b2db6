/*
 * Declares one method, getItem, returning a string for any implementing type.
 */
package com.biz.entity;

/**
 * 可选择的
 *
 */
public interface Selectable {
    String getItem();
}
