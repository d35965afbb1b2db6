/*
 * Inflates an order button row into a container and exposes its credits label and button for text
 * and tap handling. ButterKnife.bind fills the three view fields through the matching binding
 * class, so they are set once the constructor returns.
 */
package com.biz.crm.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.biz.crm.R;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;

import rx.functions.Action0;

public class OrderButtonViewHolder extends CommonViewHolder {
    TextView mTvTotal;
    TextView mTvCredits;
    Button mBtn;

    public OrderButtonViewHolder(View root) {
        super(root);
        ButterKnife.bind(this, root);
    }

    public OrderButtonViewHolder setText(String text) {
        // Writes to the credits label; the total label has no setter here.
        mTvCredits.setText(text);
        return this;
    }

    public OrderButtonViewHolder addClickAction(Action0 action0) {
        // The emitted click value is ignored and only the action runs.
        RxUtil.click(mBtn).subscribe(o -> action0.call());
        return this;
    }

    public static OrderButtonViewHolder createView(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_order_button_layout, container, false);
        container.addView(v);
        return new OrderButtonViewHolder(v);
    }
}
