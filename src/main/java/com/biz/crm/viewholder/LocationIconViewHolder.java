/*
 * Looks up a view's title text and icon image once, at construction, and keeps them with the view
 * itself in public fields.
 */
package com.biz.crm.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.sfa.xpp.R;

public class LocationIconViewHolder {
    public TextView title;
    public ImageView icon;
    public View itemView;

    public LocationIconViewHolder(View view) {
        itemView = view;
        title = (TextView) view.findViewById(R.id.title);
        // The icon id comes from com.biz.crm.R, while the title id uses the imported R class.
        icon = (ImageView) view.findViewById(com.biz.crm.R.id.icon);
    }

}
