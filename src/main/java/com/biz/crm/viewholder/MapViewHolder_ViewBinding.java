/*
 * Binds MapViewHolder's annotated fields to views in the inflated row and later clears them.
 * ButterKnife.bind locates this class by the target's class name and calls its constructor, which
 * throws if any required id is missing or has the wrong type. unbind nulls each field and works
 * once; a second call throws IllegalStateException.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.biz.crm.R;

public class MapViewHolder_ViewBinding implements Unbinder {
  private MapViewHolder target;

  public MapViewHolder_ViewBinding(MapViewHolder target, View source) {
    this.target = target;

    target.mMap = Utils.findRequiredViewAsType(source, R.id.mBaiduMap, "field 'mMap'", MapView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'mTvAddress'", TextView.class);
    target.itemMapLayoutLl = Utils.findRequiredViewAsType(source, R.id.itemMapLayoutLl, "field 'itemMapLayoutLl'", LinearLayout.class);
    target.tvAddress2 = Utils.findRequiredViewAsType(source, R.id.tvAddress2, "field 'tvAddress2'", TextView.class);
  }

  @Override
  public void unbind() {
    MapViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the null check above.
    this.target = null;

    target.mMap = null;
    target.mTvAddress = null;
    target.itemMapLayoutLl = null;
    target.tvAddress2 = null;
  }
}
