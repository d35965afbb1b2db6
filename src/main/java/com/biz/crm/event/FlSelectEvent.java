/*
 * Wraps a list of FlListModle.ListBean entries, keeping the caller's list reference.
 */
package com.biz.crm.event;

import com.biz.crm.ui.distributor.FlListModle;

import java.util.List;

public class FlSelectEvent {
    public List<FlListModle.ListBean> list;

    public FlSelectEvent(List<FlListModle.ListBean> list) {
        this.list = list;
    }
}
