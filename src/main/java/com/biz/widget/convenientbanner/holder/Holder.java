/*
 * One banner page: initView runs from the constructor to look up the page's views, and updateUI
 * binds the item shown on that page.
 */
package com.biz.widget.convenientbanner.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
