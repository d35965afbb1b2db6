/*
 * Binds each row by passing the library holder and item to an optional OnItemConvertable callback,
 * so callers can supply binding as a lambda instead of subclassing. When no callback is given, as
 * with the first constructor, convert does nothing and rows show the layout unbound.
 */
package com.biz.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CommonAdapter<T> extends BaseQuickAdapter<T, com.chad.library.adapter.base.BaseViewHolder> {
    private OnItemConvertable mConvertable;

    public CommonAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * The base adapter gets only the layout here, so it starts without data until a list is set
     * later.
     */
    public CommonAdapter(@LayoutRes int layoutResId, OnItemConvertable<T> convertable) {
        super(layoutResId);
        mConvertable = convertable;
    }

    public CommonAdapter(@LayoutRes int layoutResId, @Nullable List<T> data, OnItemConvertable<T> convertable) {
        super(layoutResId, data);
        mConvertable = convertable;
    }

    @Override
    protected void convert(com.chad.library.adapter.base.BaseViewHolder helper, T item) {
        if (mConvertable != null) mConvertable.convert(helper, item);
    }

    @Override
    public void remove(int adapterPosition) {
        super.remove(adapterPosition);
    }

    /**
     * Called once per bound row with the library holder and that row's item, where V matches the
     * adapter's T.
     */
    public interface OnItemConvertable<V> {
        void convert(com.chad.library.adapter.base.BaseViewHolder helper, V item);
    }
}
