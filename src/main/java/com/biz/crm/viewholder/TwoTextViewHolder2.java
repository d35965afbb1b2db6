/*
 * Wraps an inflated two-text row (a title TextView, a value TextView and a required marker) and
 * offers chained setters. Each setter picks one of the two texts by comparing its view id. The
 * static createView methods inflate the row into a parent, append it right away and wrap it. One
 * variant strips the value's drawables and background; the other attaches a click listener to the
 * value text. getTitleText and getText read the texts back and turn empty content into an empty
 * string.
 */
package com.biz.crm.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.R;
import com.biz.viewholder.CommonViewHolder;

public class TwoTextViewHolder2 extends CommonViewHolder {

    public TextView mText1;
    public TextView mText2;
    public TextView mMust;

    public TwoTextViewHolder2(View itemView) {
        super(itemView);
        mMust = itemView.findViewById(R.id.must);
        mText1 = itemView.findViewById(R.id.text1);
        mText2 = itemView.findViewById(com.biz.http.R.id.text2);
    }

    /**
     * Looks the marker up again from itemView on every call. When the layout has no such view the
     * call does nothing and still returns this for chaining. false hides it with GONE, so the row
     * closes the gap.
     */
    public TwoTextViewHolder2 setMust(boolean visibility) {
        TextView mustView = itemView.findViewById(R.id.must);
        if (mustView != null)
            mustView.setVisibility(visibility ? View.VISIBLE : View.GONE);

        return this;
    }

    /**
     * True only when the marker exists and is VISIBLE; a missing view counts as not required.
     */
    public boolean isMust() {
        TextView mustView = itemView.findViewById(R.id.must);
        return mustView != null && mustView.getVisibility() == View.VISIBLE;
    }

    /**
     * Routing goes by id, and text1 is checked first, so if both views shared an id only mText1
     * would change. An id matching neither view is ignored. This overload tolerates either field
     * being null.
     */
    public TwoTextViewHolder2 setText(int viewId, String text) {
        if (mText1 != null && mText1.getId() == viewId) {
            mText1.setText(text);
        } else if (mText2 != null && mText2.getId() == viewId)
            mText2.setText(text);

        return this;
    }

    @Override
    public TwoTextViewHolder2 setText(int viewId, int resId) {
        // Same first-match id routing as the String overload; an unmatched id leaves both views
        // untouched.
        if (mText1.getId() == viewId) {
            mText1.setText(resId);
        } else if (mText2.getId() == viewId) {
            mText2.setText(resId);
        }
        return this;
    }

    public TwoTextViewHolder2 setHint(int viewId, int resId) {
        // An id or resource of 0 means none, so the call returns early and leaves any existing
        // hint in place.
        if (viewId == 0 || resId == 0) return this;

        if (mText1.getId() == viewId) {
            mText1.setHint(resId);
        } else if (mText2.getId() == viewId) {
            mText2.setHint(resId);
        }
        return this;
    }

    public TwoTextViewHolder2 setHint(int viewId, String string) {
        if (mText1.getId() == viewId) {
            mText1.setHint(string);
        } else if (mText2.getId() == viewId) {
            mText2.setHint(string);
        }
        return this;
    }

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE, passed straight to the matched view only.
     */
    public TwoTextViewHolder2 setVisibility(int viewId, int visibility) {
        if (mText1.getId() == viewId) {
            mText1.setVisibility(visibility);
        } else if (mText2.getId() == viewId) {
            mText2.setVisibility(visibility);
        }
        return this;
    }

    @Override
    public TwoTextViewHolder2 setTextColor(int viewId, int color) {
        if (mText1.getId() == viewId) {
            mText1.setTextColor(color);
        } else if (mText2.getId() == viewId) {
            mText2.setTextColor(color);
        }
        return this;
    }

    /**
     * gravity takes Gravity flags, for example Gravity.END | Gravity.CENTER_VERTICAL, and applies
     * them to the matched text alone.
     */
    public TwoTextViewHolder2 setGravity(int viewId, int gravity) {
        if (mText1.getId() == viewId) {
            mText1.setGravity(gravity);
        } else if (mText2.getId() == viewId) {
            mText2.setGravity(gravity);
        }
        return this;
    }


    /**
     * Inflates with attachToRoot false and then adds the view explicitly, so the row is appended
     * at the end of v before the holder exists. A res of 0 or below skips the title and leaves the
     * layout's own text. Clearing the compound drawables and background on text2 makes the value
     * look like plain text.
     */
    public static TwoTextViewHolder2 createView(ViewGroup v,
                                                int res,
                                                String des) {
        View view = LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_two_text_layout, v, false);
        v.addView(view);
        TwoTextViewHolder2 twoTextViewHolder = new TwoTextViewHolder2(view);
        if (res > 0) twoTextViewHolder.mText1.setText(res);
        twoTextViewHolder.mText2.setText(des);
        twoTextViewHolder.mText2.setCompoundDrawables(null, null, null, null);
        twoTextViewHolder.mText2.setBackground(null);
        return twoTextViewHolder;
    }


    /**
     * Same inflation and append as the three-argument variant. It keeps the layout's drawables and
     * background on text2 and sets clickListener on it instead.
     */
    public static TwoTextViewHolder2 createView(ViewGroup v,
                                                int res,
                                                String des,
                                                View.OnClickListener clickListener) {
        View view = LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_two_text_layout, v, false);
        v.addView(view);
        TwoTextViewHolder2 twoTextViewHolder = new TwoTextViewHolder2(view);
        if (res > 0) twoTextViewHolder.mText1.setText(res);
        twoTextViewHolder.mText2.setText(des);
        twoTextViewHolder.mText2.setOnClickListener(clickListener);
        return twoTextViewHolder;
    }

    /**
     * Returns the value text, the same view that getText reads.
     */
    public TextView getTextView() {
        return mText2;
    }

    public TextView getText1() {
        return mText1;
    }

    /**
     * Empty or null title content yields "", so callers never get null.
     */
    public String getTitleText() {
        return TextUtils.isEmpty(mText1.getText()) ? "" : mText1.getText().toString();
    }

    /**
     * @return text2的文本，为空时返回空字符串
     */
    public String getText() {
        return TextUtils.isEmpty(mText2.getText()) ? "" : mText2.getText().toString();
    }

    /**
     * Disables only the row container; text1 and text2 keep their own enabled and focus state.
     */
    public TwoTextViewHolder2 setDisEnable() {
        itemView.setFocusable(false);
        itemView.setEnabled(false);
        itemView
                .setFocusableInTouchMode(false);
        return this;
    }
}
