/*
 * Builds rounded, bordered label spans with the SimplifySpan library and sets them on a TextView.
 * bindTag appends one primary-colored label per tag, each followed by a space. createLabel and
 * createPrimaryLabel return single labels that callers add to their own span builds.
 */
package com.biz.util;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.BaseSpecialUnit;
import cn.iwgang.simplifyspan.unit.SpecialLabelUnit;

import com.biz.application.BaseApplication;
import com.biz.http.R;

import java.util.List;

public class TagUtils {

    public static void bindTag(TextView tagView, List<String> tags) {
        // A null view makes the call do nothing, while a null or empty tag list still replaces the
        // view's text.
        if (tagView != null) {
            SimplifySpanBuild spanBuild = new SimplifySpanBuild();

            if (tags != null && tags.size() > 0) {
                for (String tag : tags) {
                    // Text size here goes through sp2px, so it follows the user's font scale,
                    // while createLabel sizes its text with dip2px.
                    spanBuild.append(new SpecialLabelUnit(tag, getColor(R.color.colorPrimary), Utils.sp2px(12), 0)
                            .showBorder(getColor(R.color.colorPrimary), 2)
                            .setPadding(Utils.dip2px(2))
                            .setLabelBgRadius(12)
                            .setPaddingLeft(Utils.dip2px(8))
                            .setPaddingRight(Utils.dip2px(8))
                            .setGravity(2))
                            .append(" ");
                }
            }

            // Nothing visible is appended after the labels, even when tags is null or empty.
            spanBuild.append("");
            tagView.setText(spanBuild.build());
        }
    }

    public static SpecialLabelUnit createLabel(String tag, int tagColor) {
        // Unlike bindTag's labels, the border here is red whatever tagColor is, and no corner
        // radius is set.
        return new SpecialLabelUnit(tag, tagColor, Utils.dip2px(12), 0)
                .showBorder(Color.RED, 2)
                .setPadding(Utils.dip2px(2))
                .setPaddingLeft(Utils.dip2px(8))
                .setPaddingRight(Utils.dip2px(8))
                .setGravity(2);
    }

    public static BaseSpecialUnit createPrimaryLabel(String tag) {
        return createLabel(tag, getColor(R.color.colorPrimary));
    }

    /**
     * Resolves a color resource through the application context, so no Activity is needed.
     */
    private static int getColor(@ColorRes int color) {
        return BaseApplication.getAppContext().getResources().getColor(color);
    }

}
