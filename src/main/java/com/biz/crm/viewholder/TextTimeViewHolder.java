/*
 * Builds a row from item_text_time_layout, or its stroke variant, with a title (text1) and two
 * clickable value fields (text2 and text4) that get hints and click listeners; text3 is shown when
 * compound drawables are set. The static createView methods inflate the row, add it to the parent,
 * and wire the hints and listeners. Later, callers change individual TextViews by resource id and
 * read values back with getText. An id that matches none of the held views is ignored, and the
 * setters return this so calls can be chained.
 */
package com.biz.crm.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;
import com.blankj.utilcode.util.ConvertUtils;

public class TextTimeViewHolder extends CommonViewHolder {
    private TextView mText1;
    private TextView mText2;
    private TextView mText3;
    private TextView mText4;

    public TextTimeViewHolder(View itemView) {
        super(itemView);
        mText1 = itemView.findViewById(R.id.text1);
        // The text2 id comes from the com.biz.http R class, while the other ids come from
        // com.biz.crm.R. The layout must use matching ids, or the lookup returns null.
        mText2 = itemView.findViewById(com.biz.http.R.id.text2);
        mText3 = itemView.findViewById(R.id.text3);
        mText4 = itemView.findViewById(R.id.text4);

    }

    /**
     * Compares viewId with each held view's id in turn and sets the first match. This overload
     * reaches all four views, including text4.
     */
    public TextTimeViewHolder setText(@IdRes int viewId, String text) {
        if (mText1.getId() == viewId) {
            mText1.setText(text);
        } else if (mText2.getId() == viewId) {
            mText2.setText(text);
        } else if (mText3.getId() == viewId) {
            mText3.setText(text);
        } else if (mText4.getId() == viewId) {
            mText4.setText(text);
        }
        return this;
    }

    /**
     * Only text1 to text3 are compared here, so passing text4's id changes nothing. h is used as a
     * string resource id by TextView.setText(int).
     */
    @Override
    public TextTimeViewHolder setText(@IdRes int viewId, int h) {
        if (mText1.getId() == viewId) {
            mText1.setText(h);
        } else if (mText2.getId() == viewId) {
            mText2.setText(h);
        } else if (mText3.getId() == viewId) {
            mText3.setText(h);
        }
        return this;
    }

    /**
     * Like the int setText, this matches only text1 to text3. Any other id leaves the visibility
     * unchanged.
     */
    public TextTimeViewHolder setVisibility(@IdRes int viewId, int visible) {
        if (mText1.getId() == viewId) {
            mText1.setVisibility(visible);
        } else if (mText2.getId() == viewId) {
            mText2.setVisibility(visible);
        } else if (mText3.getId() == viewId) {
            mText3.setVisibility(visible);
        }
        return this;
    }


    /**
     * Matches text1 to text3 only. h must be a packed ARGB colour value, not a colour resource id.
     */
    @Override
    public TextTimeViewHolder setTextColor(@IdRes int viewId, @ColorInt int h) {
        if (mText1.getId() == viewId) {
            mText1.setTextColor(h);
        } else if (mText2.getId() == viewId) {
            mText2.setTextColor(h);
        } else if (mText3.getId() == viewId) {
            mText3.setTextColor(h);
        }
        return this;
    }

    /**
     * Always makes text3 visible, then sets the drawables at their intrinsic sizes. Passing four
     * nulls still leaves text3 showing, with no icons.
     */
    public TextTimeViewHolder setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top,
                                               @Nullable Drawable right, @Nullable Drawable bottom) {
        mText3.setVisibility(View.VISIBLE);
        mText3.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    /**
     * Needs text1's parent to be a LinearLayout, because the cast fails with other parent types.
     * The value is converted from dp, so 80 dp at density 2 gives 160 px.
     */
    public TextTimeViewHolder setTitleViewWidth(int widthDp) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mText1.getLayoutParams();
        params.width = ConvertUtils.dp2px(widthDp);
        mText1.setLayoutParams(params);
        return this;
    }

    /**
     * The row is appended at the end of parentView before the holder is built. Title and hints are
     * string resource ids. clickListener1 is attached to text2 and clickListener2 to text4; a null
     * listener leaves that field with no click action.
     */
    public static TextTimeViewHolder createView(@NonNull ViewGroup parentView, @StringRes int title,
                                            @StringRes int hint1, @StringRes int hint2,
                                            final View.OnClickListener clickListener1,
                                            final View.OnClickListener clickListener2) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_text_time_layout, parentView, false);
        parentView.addView(itemView);
        TextTimeViewHolder holder = new TextTimeViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setHint(hint1);
        holder.mText4.setHint(hint2);
        holder.mText2.setOnClickListener(clickListener1);
        holder.mText4.setOnClickListener(clickListener2);
        return holder;
    }

    /**
     * Same as the other createView, except that when first is true the row goes in at index 0,
     * above existing children, instead of being appended.
     */
    public static TextTimeViewHolder createView(@NonNull ViewGroup parentView, @StringRes int title,
                                               @StringRes int hint1, @StringRes int hint2,
                                               final View.OnClickListener clickListener1,
                                               final View.OnClickListener clickListener2, boolean first) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_text_time_layout, parentView, false);
        if (first) {
            parentView.addView(itemView, 0);
        } else {
            parentView.addView(itemView);
        }
        TextTimeViewHolder holder = new TextTimeViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setHint(hint1);
        holder.mText4.setHint(hint2);
        holder.mText2.setOnClickListener(clickListener1);
        holder.mText4.setOnClickListener(clickListener2);
        return holder;
    }

    /**
     * Uses item_text_time_layout_stroke, which must contain the same text1 to text4 ids, because
     * the constructor and this wiring look them up.
     */
    public static TextTimeViewHolder createStrokeView(@NonNull ViewGroup parentView, @StringRes int title,
                                               @StringRes int hint1, @StringRes int hint2,
                                               final View.OnClickListener clickListener1,
                                               final View.OnClickListener clickListener2) {
        View itemView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_text_time_layout_stroke, parentView, false);
        parentView.addView(itemView);
        TextTimeViewHolder holder = new TextTimeViewHolder(itemView);
        holder.mText1.setText(title);
        holder.mText2.setHint(hint1);
        holder.mText4.setHint(hint2);
        holder.mText2.setOnClickListener(clickListener1);
        holder.mText4.setOnClickListener(clickListener2);
        return holder;
    }

    /**
     * Returns "" instead of null when the title text is null or empty.
     */
    public String getTitleText() {
        return TextUtils.isEmpty(mText1.getText()) ? "" : mText1.getText().toString();
    }

    /**
     * Only text2 and text4 can be read this way. Any other id, including text1 and text3, gives
     * "", as does empty text in a matched view.
     */
    public String getText(@IdRes int viewId) {
        if (mText2.getId() == viewId) {
            return TextUtils.isEmpty(mText2.getText()) ? "" : mText2.getText().toString();
        } else if (mText4.getId() == viewId) {
            return TextUtils.isEmpty(mText4.getText()) ? "" : mText4.getText().toString();
        }
        return "";
    }

}
