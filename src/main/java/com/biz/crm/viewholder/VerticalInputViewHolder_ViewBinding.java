/*
 * Binds VerticalInputViewHolder's four views by id and clears them on unbind; ButterKnife.bind in
 * the holder's constructor finds this class by name.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class VerticalInputViewHolder_ViewBinding implements Unbinder {
    private VerticalInputViewHolder target;

    public VerticalInputViewHolder_ViewBinding(VerticalInputViewHolder target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing or the view has
        // another type, so the layout must contain all four views.
        target.mText1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mText1'", TextView.class);
        target.mEdit1 = Utils.findRequiredViewAsType(source, R.id.edit1, "field 'mEdit1'", EditText.class);
        target.mText2 = Utils.findRequiredViewAsType(source, com.biz.http.R.id.text2, "field 'mText2'", TextView.class);
        target.tvMust = Utils.findRequiredViewAsType(source, R.id.tvMust, "field 'tvMust'", TextView.class);
    }

    @Override
    public void unbind() {
        VerticalInputViewHolder target = this.target;
        // A second unbind throws. target is nulled first, so the binding holds no reference
        // afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mText1 = null;
        target.mEdit1 = null;
        target.mText2 = null;
        target.tvMust = null;
    }
}
