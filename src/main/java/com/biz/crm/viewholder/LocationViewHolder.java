/*
 * Wraps a location row of three text views, where the third serves as the tap target wired to the
 * caller's listener. One factory inflates the row into a parent and adds it; the other inflates it
 * standalone for the caller to place.
 */
package com.biz.crm.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;

public class LocationViewHolder extends CommonViewHolder {

    public TextView mText1;

    public TextView mText2;

    public TextView mText3;

    public String getTitleText() {
        return TextUtils.isEmpty(mText1.getText()) ? "" : mText1.getText().toString();
    }

    /**
     * Returns the second text view's content, or "" when empty, mirroring getTitleText.
     */
    public String getText() {
        return TextUtils.isEmpty(mText2.getText()) ? "" : mText2.getText().toString();
    }

    public LocationViewHolder(View item) {
        super(item);
        mText1 = (TextView) item.findViewById(R.id.text1);
        mText2 = (TextView) item.findViewById(com.biz.http.R.id.text2);
        mText3 = (TextView) item.findViewById(R.id.text3);
    }

    /**
     * Values pass through without an empty check, so an empty string clears the field; unknown ids
     * do nothing and nothing is returned for chaining.
     */
    public void setText(int id, String val) {
        if (mText1.getId() == id) {
            mText1.setText(val);
        } else if (mText2.getId() == id) {
            mText2.setText(val);
        } else if (mText3.getId() == id) {
            mText3.setText(val);
        }
    }

    public static LocationViewHolder createView(ViewGroup parent, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View item = inflater.inflate(R.layout.item_location_layout, parent, false);
        parent.addView(item);
        LocationViewHolder holder = new LocationViewHolder(item);
        // The listener is attached only to the third text view, not to the whole row.
        holder.mText3.setOnClickListener(listener);
        return holder;
    }

    public static LocationViewHolder createViewWithoutParent(Context context, View.OnClickListener listener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null root the layout's root layout params are not applied and the view is not
        // attached; the caller must add it somewhere.
        View item = inflater.inflate(R.layout.item_location_layout, null);
        LocationViewHolder holder = new LocationViewHolder(item);
        holder.mText3.setOnClickListener(listener);
        return holder;
    }
}
