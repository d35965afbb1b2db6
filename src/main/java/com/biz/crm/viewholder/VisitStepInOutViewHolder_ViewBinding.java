/*
 * Binds the six views of VisitStepInOutViewHolder and releases them on unbind. The line ids and
 * textView3 come from com.biz.crm.R, while the other texts and the linear layout come from
 * com.biz.sfa.xpp.R.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class VisitStepInOutViewHolder_ViewBinding implements Unbinder {
    private VisitStepInOutViewHolder target;

    public VisitStepInOutViewHolder_ViewBinding(VisitStepInOutViewHolder target, View source) {
        this.target = target;

        // A missing id or a view of another type throws at bind time, with the quoted field name
        // in the message.
        target.mLine1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'mLine1'", RadioButton.class);
        target.mTextView1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView1, "field 'mTextView1'", TextView.class);
        target.mLine2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'mLine2'", RadioButton.class);
        target.mLinearLayout1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.linearLayout1, "field 'mLinearLayout1'", LinearLayout.class);
        target.mTextView2 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView2, "field 'mTextView2'", TextView.class);
        target.mTextView3 = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'mTextView3'", TextView.class);
    }

    @Override
    public void unbind() {
        VisitStepInOutViewHolder target = this.target;
        // Guards against a double unbind. Afterwards the holder's fields are null, and its setters
        // would throw NullPointerException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLine1 = null;
        target.mTextView1 = null;
        target.mLine2 = null;
        target.mLinearLayout1 = null;
        target.mTextView2 = null;
        target.mTextView3 = null;
    }
}
