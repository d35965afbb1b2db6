/*
 * Finds the four views of an ActCheckStoreViewHolder in its inflated item by id and assigns them
 * to the holder's fields. unbind later clears those fields, and it may run only once per binding.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.biz.crm.R;

public class ActCheckStoreViewHolder_ViewBinding implements Unbinder {
  private ActCheckStoreViewHolder target;

  public ActCheckStoreViewHolder_ViewBinding(ActCheckStoreViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ImageView, so the
    // layout must contain every id listed here.
    target.mImageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'mImageView1'", ImageView.class);
    target.mImageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'mImageView2'", ImageView.class);
    // The text ids are read from com.biz.sfa.xpp.R, while the image ids come from com.biz.crm.R.
    target.mTextView1 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView1, "field 'mTextView1'", TextView.class);
    target.mTextView2 = Utils.findRequiredViewAsType(source, com.biz.sfa.xpp.R.id.textView2, "field 'mTextView2'", TextView.class);
  }

  @Override
  public void unbind() {
    ActCheckStoreViewHolder target = this.target;
    // target is nulled just below, so a second unbind call reaches this throw.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mImageView1 = null;
    target.mImageView2 = null;
    target.mTextView1 = null;
    target.mTextView2 = null;
  }
}
