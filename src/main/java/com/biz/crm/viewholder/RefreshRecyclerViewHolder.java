/*
 * Wraps a refreshable list layout in a container row, gives its root to SuperRefreshManager and
 * can wire an add button. The two factories differ only in the layout they inflate; callers drive
 * the list through getSuperRefreshManager.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;
import com.biz.widget.recyclerview.SuperRefreshManager;

import rx.functions.Action0;

public class RefreshRecyclerViewHolder extends CommonViewHolder {
    private SuperRefreshManager superRefreshManager;
    Button mBtnAdd;

    public RefreshRecyclerViewHolder(View itemView) {
        super(itemView);
        // The manager gets the whole inflated root and is kept for the holder's lifetime.
        superRefreshManager = new SuperRefreshManager(itemView);
        // Null when the inflated layout has no btnAdd; addClickAction then does nothing.
        mBtnAdd = (Button) itemView.findViewById(R.id.btnAdd);
    }

    /**
     * The emitted click value is ignored and only the action runs. Returns this for chaining.
     */
    public RefreshRecyclerViewHolder addClickAction(Action0 action0) {
        if (mBtnAdd != null)
            RxUtil.click(mBtnAdd).subscribe(o -> action0.call());
        return this;
    }

    public static RefreshRecyclerViewHolder createRecyclerView(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.recyclerview, container, false);
        RefreshRecyclerViewHolder vh = new RefreshRecyclerViewHolder(v);
        container.addView(v);
        return vh;
    }

    public static RefreshRecyclerViewHolder createGoodsRecyclerView(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_goods_add_list_layout, container, false);
        RefreshRecyclerViewHolder vh = new RefreshRecyclerViewHolder(v);
        container.addView(v);
        return vh;
    }

    public SuperRefreshManager getSuperRefreshManager() {
        return superRefreshManager;
    }
}
