/*
 * Supplies a layout id and wraps each given item view in a Holder.
 */
package com.biz.widget.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);
    int getLayoutId();
}
