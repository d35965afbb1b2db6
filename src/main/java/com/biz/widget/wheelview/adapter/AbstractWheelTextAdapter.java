/*
 * Supplies a WheelView's rows: each row is inflated from itemResource and its TextView
 * itemTextResource shows getItemText(index). Subclasses give the texts and the count; after the
 * data changes, notifyDataInvalidatedEvent makes attached wheels redraw.
 */
package com.biz.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelTextAdapter {

    private final Context mContext;
    private final int mItemResource;
    private final int mItemTextResource;
    private final List<DataSetObserver> mObservers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        mContext = context;
        mItemResource = itemResource;
        mItemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /**
     * Reuses convertView when given, else inflates a new row; then sets the row's text.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
        TextView textView = view.findViewById(mItemTextResource);
        textView.setText(getItemText(index));
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyDataInvalidatedEvent() {
        for (DataSetObserver observer : new ArrayList<>(mObservers)) {
            observer.onInvalidated();
        }
    }
}
