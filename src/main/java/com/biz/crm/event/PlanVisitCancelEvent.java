/*
 * Carries no data, so only its type tells a receiver anything.
 */
package com.biz.crm.event;

/**
 * 拜访取消
 */
public class PlanVisitCancelEvent {
    public PlanVisitCancelEvent() {
    }
}
