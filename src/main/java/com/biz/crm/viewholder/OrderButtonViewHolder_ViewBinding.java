/*
 * Assigns the order button holder's three view fields from its root and clears them again on
 * unbind. The constructor does the lookups eagerly, and unbind may run only once per binding.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class OrderButtonViewHolder_ViewBinding implements Unbinder {
    private OrderButtonViewHolder target;

    public OrderButtonViewHolder_ViewBinding(OrderButtonViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at once, naming the quoted field, if the id is missing or the view has
        // another type.
        target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
        target.mTvCredits = Utils.findRequiredViewAsType(source, R.id.tv_credits, "field 'mTvCredits'", TextView.class);
        target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
    }

    @Override
    public void unbind() {
        OrderButtonViewHolder target = this.target;
        // A second unbind throws, because the first one has already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTotal = null;
        target.mTvCredits = null;
        target.mBtn = null;
    }
}
