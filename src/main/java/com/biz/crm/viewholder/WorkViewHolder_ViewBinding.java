/*
 * Binds the child views of an item layout to the fields of a WorkViewHolder and later releases
 * them. The constructor looks up each view in the given source view and stores it on the holder.
 * unbind clears those fields and works only once per binding.
 */
package com.biz.crm.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.sfa.xpp.R;

public class WorkViewHolder_ViewBinding implements Unbinder {
  private WorkViewHolder target;

  @UiThread
  public WorkViewHolder_ViewBinding(WorkViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type; the quoted field
    // name labels that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mTxtGeen = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.txtGeen, "field 'mTxtGeen'", TextView.class);
    target.mTxtRed = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.txtRed, "field 'mTxtRed'", TextView.class);
    target.mTxtRight = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.txtRight, "field 'mTxtRight'", TextView.class);
    target.mImg = Utils.findRequiredViewAsType(source, com.biz.crm.R.id.img, "field 'mImg'", ImageView.class);
    // An optional lookup, so imageView1 stays null when the layout lacks this id.
    target.imageView1 = Utils.findOptionalViewAsType(source, com.biz.crm.R.id.imageView1, "field 'imageView1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorkViewHolder target = this.target;
    // Because target is nulled next, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTxtGeen = null;
    target.mTxtRed = null;
    target.mTxtRight = null;
    target.mImg = null;
    target.imageView1 = null;
  }
}
