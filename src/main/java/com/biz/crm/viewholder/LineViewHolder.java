/*
 * Creates spacer or divider rows: a plain View of full width and a fixed height, appended straight
 * to the parent and wrapped in a holder.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.Utils;
import com.biz.viewholder.CommonViewHolder;

public class LineViewHolder extends CommonViewHolder {

    public LineViewHolder(View item) {
        super(item);
    }

    public static LineViewHolder createView(ViewGroup parent, int height) {
        View item = new View(parent.getContext());
        // Height is given in dp and converted with Utils.dip2px; the width matches the parent so
        // the line spans the row.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(height));
        item.setLayoutParams(param);

        parent.addView(item);

        LineViewHolder holder = new LineViewHolder(item);
        return holder;
    }

    public static LineViewHolder createView(ViewGroup parent, int height, int color) {
        View item = new View(parent.getContext());
        // color is a packed ARGB int, not a resource id, as setBackgroundColor expects; the first
        // overload leaves the background unset.
        item.setBackgroundColor(color);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(height));
        item.setLayoutParams(param);

        parent.addView(item);

        LineViewHolder holder = new LineViewHolder(item);
        return holder;
    }

}
