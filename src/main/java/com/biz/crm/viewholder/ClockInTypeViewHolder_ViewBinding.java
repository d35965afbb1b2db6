/*
 * Binds ClockInTypeViewHolder's view fields by finding each id in source and casting it to the
 * field's type, and sets them back to null on unbind. findRequiredViewAsType fails with a message
 * naming the field if a view is missing or has the wrong type, so the layout must contain all six
 * ids.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.sfa.xpp.R;

import me.next.tagview.TagCloudView;

public class ClockInTypeViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind clears it so that a second unbind is detected.
   */
  private ClockInTypeViewHolder target;

  public ClockInTypeViewHolder_ViewBinding(ClockInTypeViewHolder target, View source) {
    this.target = target;

    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.textView1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'mTextView2'", TextView.class);
    target.mTextView3 = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.textView3, "field 'mTextView3'", TextView.class);
    target.textView4 = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.textView4, "field 'textView4'", TextView.class);
    target.mTag = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.tag, "field 'mTag'", TagCloudView.class);
    target.linearLayout1 = Utils.findRequiredViewAsType(source, R.id.linearLayout1, "field 'linearLayout1'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ClockInTypeViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView1 = null;
    target.mTextView2 = null;
    target.mTextView3 = null;
    target.textView4 = null;
    target.mTag = null;
    target.linearLayout1 = null;
  }
}
