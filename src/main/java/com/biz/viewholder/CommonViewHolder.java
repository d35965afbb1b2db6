/*
 * Wraps a list item view with helpers that find child views and set text, sizes, margins,
 * visibility, focus and tags. It also fetches resources through the item view's context. Most
 * setters return the holder so calls can be chained. It stores a caller-supplied type, key,
 * required flag and parameter map, returning them through getters, so code building these holders
 * can attach extra data to each one.
 */
package com.biz.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DrawableHelper;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Map;

/**
 * The suppression covers the unchecked casts of found views, and of this, to the caller's
 * requested generic type. A mismatch therefore surfaces as a ClassCastException where the caller
 * uses the result.
 */
@SuppressWarnings("unchecked")
public class CommonViewHolder extends BaseViewHolder {

    protected DisplayMetrics displayMetrics;
    private String type;
    private Map<String, Object> map;
    private String key;
    private int required;

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public String getType() {
        return type;
    }

    public CommonViewHolder setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Returns this cast to whatever holder type the caller assigns it to, so chaining keeps the
     * subclass type.
     */
    public <T extends BaseViewHolder> T setMarginsWithDP(float left, float top, float right, float buttom) {
        Utils.setMarginsWithDP(itemView, left, top, right, buttom);
        return (T) this;
    }

    public CommonViewHolder(View itemView) {
        super(itemView);
        // The display metrics are read once from the item view's resources, for subclasses to use.
        displayMetrics = itemView.getResources().getDisplayMetrics();
    }

    public CommonViewHolder setVisibility(int visibility) {
        if (itemView != null) {
            itemView.setVisibility(visibility);
        }
        return this;
    }

    /**
     * false maps to GONE, not INVISIBLE, so the item also gives up its layout space.
     */
    public CommonViewHolder setVisibility(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * The int values go to the same dp-based helper as setMarginsWithDP, so both methods treat
     * their arguments alike.
     */
    public CommonViewHolder setMargins(int left, int top, int right, int buttom) {
        Utils.setMarginsWithDP(itemView, left, top, right, buttom);
        return this;
    }

    @Override
    public <T extends View> T getView(int viewId) {
        // The search covers only this item's view tree and yields null when the id is absent.
        View view = itemView.findViewById(viewId);
        return view == null ? null : (T) view;

    }

    public <T extends View> T findViewById(int viewId) {
        return getView(viewId);

    }

    public static View inflater(ViewGroup parent, int layoutRes) {
        // The view is inflated with the parent's layout params but not attached (attachToRoot is
        // false), so the caller still adds it.
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public static View inflaterWithOutParent(Context context, int layoutRes) {
        // With a null root, the layout params declared on the XML root are not applied.
        return View.inflate(context, layoutRes, null);
    }

    public Drawable getDrawable(int id) {
        Drawable d = DrawableHelper.getDrawable(itemView.getContext(), id);
        // Bounds are set to the drawable's minimum width and height, so it has a size when drawn
        // by code that does not set bounds itself.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }

    public int getColors(int color) {
        return itemView.getContext().getResources().getColor(color);
    }

    /**
     * The suffix is appended directly after the resource text; for example, "Total:" with "5"
     * gives "Total:5".
     */
    public String getString(int id, String resid) {
        return itemView.getContext().getResources().getString(id) + resid;
    }

    public String getString(int id) {
        return itemView.getContext().getResources().getString(id);
    }

    public void setViewDrawableRight(TextView tv, int resdrawableId) {
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(resdrawableId), null);
    }

    /**
     * A null view is ignored. Otherwise all parts are joined into one string and the view is
     * always made VISIBLE, even when the result is empty.
     */
    public void setTextView(TextView textView, CharSequence... resources) {
        if (textView == null)
            return;
        CharSequence str = getArrayString(resources);
        if (TextUtils.isEmpty(str)) {
            textView.setText("");
        } else {
            textView.setText(str);
        }
        textView.setVisibility(View.VISIBLE);
    }

    public void setTextView(int tvId, CharSequence... resources) {
        TextView textView = getView(tvId);
        setTextView(textView, resources);
    }

    public void setTextViewSize(int tvId, int size) {
        TextView textView = getView(tvId);
        // setTextSize with a bare number uses scaled pixels.
        textView.setTextSize(size);

    }

    /**
     * Returns an empty builder when there are no arguments. Appending "" adds nothing, so the
     * parts are joined with no separator: ("a", "b") gives "ab", and a null part appends the text
     * "null".
     */
    private CharSequence getArrayString(CharSequence... resids) {
        StringBuilder sb = new StringBuilder();
        if (resids == null || resids.length == 0)
            return sb;
        for (CharSequence resid : resids) {
            sb.append(resid);
            sb.append("");
        }
        return sb;
    }

    /**
     * Edits the view's existing layout params in place and requests a new layout; it does nothing
     * if the id is not found. The static version does the same against any given root view.
     */
    public void setViewSize(int id, int width, int height) {
        View view = getView(id);
        if (view == null)
            return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.requestLayout();
    }

    public static void setViewSize(View itemView, int id, int width, int height) {
        View view = itemView.findViewById(id);
        if (view == null)
            return;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.requestLayout();
    }

    public void setViewVisible(int tag, int i) {
        View v = getView(tag);
        if (v != null)
            v.setVisibility(i);
    }

    public CommonViewHolder setTag(Object tag) {

        itemView.setTag(tag);

        return this;

    }

    public String getKey() {
        return key;
    }

    public CommonViewHolder setKey(String key) {
        this.key = key;
        return this;
    }

    @Override
    public CommonViewHolder setTag(int key, Object tag) {
        itemView.setTag(key, tag);
        return this;
    }


    public CommonViewHolder setParams(Map<String, Object> map) {
        this.map = map;
        return this;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public Object getTag() {
        return itemView.getTag();
    }

    public Object getTag(int key) {
        return itemView.getTag(key);
    }

    public Activity getActivity() {
        // This requires the item view's context to be an Activity; otherwise the cast throws
        // ClassCastException.
        return (Activity) itemView.getContext();
    }

    /**
     * Focus is requested only after both focusable flags are set, because requestFocus does not
     * give focus to a view that is not focusable.
     */
    protected void getFocus(View view) {
        view.setFocusable(true);//设置输入框可聚焦
        view.setFocusableInTouchMode(true);//设置触摸聚焦
        view.requestFocus();//请求焦点
    }

    /**
     * 设置是否可聚焦及可用
     */
    public void setFocus(boolean b) {
        // These flags apply to the item view itself, not to its children.
        itemView.setFocusable(b);
        itemView.setEnabled(b);
        itemView.setFocusableInTouchMode(b);
    }
}
