/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.biz.event;

public class RefreshWaterMarkerEvent {
}
