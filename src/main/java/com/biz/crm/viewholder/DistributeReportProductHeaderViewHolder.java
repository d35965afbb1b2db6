/*
 * Wraps a header row showing one line of text, set with setTitle, whose whole area runs a caller
 * action when clicked.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action0;

public class DistributeReportProductHeaderViewHolder extends CommonViewHolder {

    TextView noDataView;

    public DistributeReportProductHeaderViewHolder(View itemView) {
        super(itemView);
        noDataView = (TextView) itemView.findViewById(R.id.noDataView);
    }

    public DistributeReportProductHeaderViewHolder setTitle(String title) {
        noDataView.setText(title);
        return this;
    }

    public DistributeReportProductHeaderViewHolder addClickAction(Action0 action0) {
        // The click emission is discarded and action0 runs with no arguments; the entire itemView
        // is the click target.
        RxUtil.click(itemView).subscribe(o -> action0.call());
        return this;
    }


    /**
     * Unlike the other factories in this package, the view is not added to parent; parent only
     * supplies layout params, and the caller must attach the view.
     */
    public static DistributeReportProductHeaderViewHolder createHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distribute_product_header_layout, parent, false);
        DistributeReportProductHeaderViewHolder viewHolder = new DistributeReportProductHeaderViewHolder(view);
        return viewHolder;
    }


}
