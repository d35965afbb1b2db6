/*
 * Defines an empty class with no fields, so instances carry no state.
 */
package com.biz.crm.event;

public class OfflineRefreshEvent {
}
