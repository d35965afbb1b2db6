/*
 * Inflates a product reporting section with a title, an add button and a list area, and adds it to
 * a parent. It exposes the SuperRefreshManager built over the same item view so the caller can
 * fill and refresh the list. Setters return this for chaining, and clicks on the add button run a
 * caller action.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;
import com.biz.widget.recyclerview.SuperRefreshManager;

import rx.functions.Action0;

/**
 * 上报产品
 */
public class DistributeReportProductViewHolder extends CommonViewHolder {

    LinearLayout linearLayout1;
    TextView textView1;
    Button mBtnAdd;
    /**
     * Created once in the constructor from itemView; every call to getSuperRefreshManager returns
     * this same instance.
     */
    private SuperRefreshManager superRefreshManager;

    public DistributeReportProductViewHolder(View itemView) {
        super(itemView);
        superRefreshManager = new SuperRefreshManager(itemView);
        mBtnAdd = (Button) itemView.findViewById(R.id.btnAdd);
        linearLayout1 = (LinearLayout) itemView.findViewById(com.biz.sfa.xpp.R.id.linearLayout1);
        textView1 = (TextView) itemView.findViewById(com.biz.sfa.xpp.R.id.textView1);
    }

    public DistributeReportProductViewHolder addClickAction(Action0 action0) {
        // Does nothing when the layout has no btnAdd; otherwise the click emission is discarded
        // and action0 runs with no arguments.
        if (null != mBtnAdd) RxUtil.click(mBtnAdd).subscribe(o->action0.call());
        return this;
    }

    public DistributeReportProductViewHolder setAddBtnVisiable(boolean isShow) {
        // INVISIBLE hides the button but keeps its space, so the row layout does not shift when it
        // is toggled.
        mBtnAdd.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public DistributeReportProductViewHolder setLinearLayout1Visiable(boolean isShow) {
        // Uses the same INVISIBLE rule, so the hidden section still takes up its space.
        linearLayout1.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
    public DistributeReportProductViewHolder setTitle(String text) {
        textView1.setText(text);
        return this;
    }

    public DistributeReportProductViewHolder setAddBtnTitle(String text) {
        mBtnAdd.setText(text);
        return this;
    }

    /**
     * The holder is built before the view is attached; this order does not affect the lookups,
     * because findViewById searches only the inflated view.
     */
    public static DistributeReportProductViewHolder createGoodsRecyclerView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_product_layout, parent, false);
        DistributeReportProductViewHolder viewHolder = new DistributeReportProductViewHolder(view);
        parent.addView(view);
        return viewHolder;
    }

    public SuperRefreshManager getSuperRefreshManager() {
        return superRefreshManager;
    }
}
