/*
 * Declares an empty class whose instances carry nothing beyond their own type.
 */
package com.biz.crm.event;

public class RefreshDisplayEvent {
}
