/*
 * Extends the quick-adapter view holder with helpers that look up, fill, show and size child views
 * of itemView. Every lookup goes through itemView.findViewById on each call, with no caching. Most
 * setters do nothing when the id is missing. Resources and the Activity are reached through
 * itemView's context.
 */
package com.biz.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DrawableHelper;

public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
    protected DisplayMetrics displayMetrics;

    public BaseViewHolder(View view) {
        super(view);
        displayMetrics = view.getResources().getDisplayMetrics();
    }


    /**
     * Searches itemView on every call and returns null when no descendant has the id; T is
     * inferred at the call site, so a mismatched type fails with ClassCastException where the
     * result is assigned.
     */
    @Override
    public <T extends View> T getView(int viewId) {
        T view = itemView.findViewById(viewId);
        if (view == null) return null;
        return view;
    }

    public <T extends View> T findViewById(int id) {
        return getView(id);
    }

    /**
     * Both overloads inflate against the parent for its layout params but with attachToRoot false,
     * leaving attachment to the RecyclerView; they differ only in argument order.
     */
    public static View inflater(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public static View inflater(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public Drawable getDrawable(int id) {
        Drawable drawable = DrawableHelper.getDrawable(itemView.getContext(), id);
        // setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum
        // size; the id must resolve to a drawable, as the result is used directly.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public int getColors(int id) {
        return itemView.getContext().getResources().getColor(id);
    }

    /**
     * Appends the argument right after the resource text, e.g. a resource "Total: " with "5" gives
     * "Total: 5"; a null argument becomes "null" by string concatenation.
     */
    public String getString(int resId, String string) {
        return itemView.getContext().getResources().getString(resId) + string;
    }

    public String getString(int resId) {
        return itemView.getContext().getResources().getString(resId);
    }

    /**
     * 描述：设置右侧图标
     */
    public void setViewDrawableRight(TextView textView, int drawableRight) {
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                getDrawable(drawableRight),
                null);
    }

    /**
     * 设置字体内容并显示
     */
    public void setTextView(TextView view, CharSequence... charSequence) {
        // A null view, as from the int overload with an unknown id, makes the call a no-op;
        // otherwise the view is always made visible, even when the text ends up empty.
        if (view == null) return;
        CharSequence text = getArrayString(charSequence);
        if (TextUtils.isEmpty(text)) {
            view.setText("");
        } else {
            view.setText(text);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void setTextView(int id, CharSequence... charSequences) {
        TextView view = findViewById(id);
        setTextView(view, charSequences);
    }

    /**
     * Unlike setTextView, the lookup result is used without a null check, so the id must exist;
     * setTextSize(int) takes scaled sp units.
     */
    public void setTextViewSize(int viewId, int textSize) {
        TextView view = findViewById(viewId);
        view.setTextSize(textSize);
    }

    private CharSequence getArrayString(CharSequence... charSequence) {
        StringBuilder stringBuilder = new StringBuilder();
        // Null or empty input gives an empty builder, which setTextView shows as empty text; each
        // part is appended in order, so ("Price", null) becomes "Pricenull".
        if (charSequence == null || charSequence.length == 0) return stringBuilder;
        for (CharSequence s : charSequence) {
            stringBuilder.append(s);
            stringBuilder.append("");
        }
        return stringBuilder;
    }


    /**
     * setViewSize
     */
    public void setViewSize(int imgId, int width, int height) {
        View view = getView(imgId);
        if (view != null) {
            // Width and height are written in pixels into the view's existing layout params, so
            // the view must already have them; requestLayout makes the new size take effect.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.requestLayout();
        }
    }

    /**
     * Static form for callers without a holder; it searches the given itemView instead of this
     * holder's.
     */
    public static void setViewSize(View itemView, int imgId, int width, int height) {
        View view = itemView.findViewById(imgId);
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            lp.height = height;
            view.requestLayout();
        }
    }

    public void setViewVisible(int id, int visibility) {
        View itemView = getView(id);
        if (itemView != null) itemView.setVisibility(visibility);
    }

    /**
     * Requires the item view's context to be an Activity; any other context makes the cast throw.
     */
    public Activity getActivity() {
        return ((Activity) itemView.getContext());
    }
}
