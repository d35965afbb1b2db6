/*
 * Finds the five views of an AiStoreHeaderViewHolder, clStore included, in the inflated header by
 * id and assigns them to its fields. unbind later clears all five fields and throws if it is
 * called a second time.
 */
package com.biz.crm.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class AiStoreHeaderViewHolder_ViewBinding implements Unbinder {
  private AiStoreHeaderViewHolder target;

  public AiStoreHeaderViewHolder_ViewBinding(AiStoreHeaderViewHolder target, View source) {
    this.target = target;

    target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageView1'", ImageView.class);
    target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImageView2'", ImageView.class);
    target.mTextView1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView2, "field 'mTextView2'", TextView.class);
    // A required lookup, so every header layout used with this holder must have a ConstraintLayout
    // with id clStore, or construction fails.
    target.clStore = Utils.findRequiredViewAsType(source, R.id.clStore, "field 'clStore'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AiStoreHeaderViewHolder target = this.target;
    // unbind nulls target below, so only the first call succeeds and any later call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mImageView1 = null;
    target.mImageView2 = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
    target.clStore = null;
  }
}
