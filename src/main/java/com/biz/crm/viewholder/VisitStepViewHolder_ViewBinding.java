/*
 * Binds VisitStepViewHolder's six views and nulls them again on unbind. The connector lines use
 * com.biz.crm.R ids, while the texts and both linear layouts use com.biz.sfa.xpp.R ids.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class VisitStepViewHolder_ViewBinding implements Unbinder {
    private VisitStepViewHolder target;

    public VisitStepViewHolder_ViewBinding(VisitStepViewHolder target, View source) {
        this.target = target;

        // Throws, naming the field, if any id is absent from the inflated layout or its view is
        // not of the requested type.
        target.mLine1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1'", RadioButton.class);
        target.mTextView1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView1, "field 'mTextView1'", TextView.class);
        target.mLine2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2'", RadioButton.class);
        target.mLinearLayout1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.linearLayout1, "field 'mLinearLayout1'", LinearLayout.class);
        target.mTextView2 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView2, "field 'mTextView2'", TextView.class);
        target.mLinearLayout2 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.linearLayout2, "field 'mLinearLayout2'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        VisitStepViewHolder target = this.target;
        // Only the first unbind succeeds. target is cleared before the fields, so a repeat call
        // throws instead of running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLine1 = null;
        target.mTextView1 = null;
        target.mLine2 = null;
        target.mLinearLayout1 = null;
        target.mTextView2 = null;
        target.mLinearLayout2 = null;
    }
}
