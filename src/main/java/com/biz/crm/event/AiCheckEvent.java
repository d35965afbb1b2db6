/*
 * Declares an empty class; its instances hold no data and differ only by type.
 */
package com.biz.crm.event;

public class AiCheckEvent {
}
