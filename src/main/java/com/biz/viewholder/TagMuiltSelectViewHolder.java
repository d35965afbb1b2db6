/*
 * Shows a titled tag cloud whose labels are the keys of a map, and returns the mapped values for
 * the selected tags. Selection states live in a sparse boolean array keyed by tag position, and
 * keyList keeps the displayed key order so a position can be turned back into its key. allPosition
 * stays -1 because nothing in this class assigns it, so the select-all branches do not run and
 * each click toggles one tag. No listener is notified.
 */
package com.biz.viewholder;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.util.Lists;

import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

public class TagMuiltSelectViewHolder extends TagSelectBaseViewHolder {

    private TagCloudView mTag;
    private TextView mTvTitle;
    private SparseBooleanArray mBooleanArray;
    private Object mObject;
    private HashMap<String, Object> tags;

    /**
     * Resolves the title resource through the item view's context, then does the same setup as the
     * String constructor.
     */
    public TagMuiltSelectViewHolder(View itemView, int titleId, HashMap<String, Object> tags) {
        super(itemView);
        String title = itemView.getContext().getString(titleId);
        initView(itemView, title, tags);
    }

    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    /**
     * Field initializers run before the constructor body, so keyList already exists when initView
     * fills it. It is filled in the HashMap's iteration order, which HashMap does not define, and
     * its positions match the tag positions and state keys.
     */
    List<String> keyList = Lists.newArrayList();
    public TagMuiltSelectViewHolder(View itemView, String title, HashMap<String, Object> tags) {
        super(itemView);
        initView(itemView, title, tags);
    }
    private int allPosition = -1;
    private void initView(View itemView, String title, HashMap<String, Object> tags) {
        this.tags = tags;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTag = (TagCloudView) itemView.findViewById(R.id.tag);
        mTvTitle.setText(title);
        this.mBooleanArray = new SparseBooleanArray();
        // The list is cleared before filling, so running the setup again does not duplicate keys.
        keyList.clear();
        if (tags != null) {
            for (String key : tags.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    keyList.add(key);
                }
            }
        }
        for (int i = 0; i < keyList.size(); i++) {
            mBooleanArray.put(i, false);
        }
        mTag.setTags(keyList);
        mTag.setOnTagClickListener((position) -> {
            if (position == allPosition) {
                boolean oldStatus = mBooleanArray.get(position);
                for (int i = mTag.getChildCount() - 1; i >= 0; i--) {
                    handleSelectTag(i, oldStatus);
                }
            } else {
                handleSelectTag(position, mBooleanArray.get(position));
                if (allPosition > -1) {
                    if (mBooleanArray.get(allPosition)) {
                        handleSelectTag(allPosition, true);
                    } else {
                        if (getSelectorTag().size() == keyList.size() - 1)
                            handleSelectTag(allPosition, false);
                    }
                }

            }

        });

    }

    /**
     * isSelected is the tag's current state; the tag is set to the opposite and restyled. Children
     * that are not TextViews are skipped.
     */
    private void handleSelectTag(int index, boolean isSelected) {
        View view = mTag.getChildAt(index);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            mBooleanArray.put(index, !isSelected);
            if (!isSelected) {
                textView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_corner15_red_background);
            } else {
                textView.setTextColor(BaseApplication.getAppContext().getResources()
                        .getColor(R.color.color_333333));
                textView.setBackgroundResource(R.drawable.shape_corner15_white_background);
            }
        }

    }

    /**
     * Maps state index i to keyList.get(i) and then to that key's map value, so values come back
     * in displayed order. A null or empty map gives an empty list.
     */
    public List<Object> getSelectorTag() {
        List<Object> selector = Lists.newArrayList();
        if (tags == null || tags.isEmpty())
            return selector;
        for (int i = 0; i < mBooleanArray.size(); i++) {
            int key = mBooleanArray.keyAt(i);
            boolean isSelector = mBooleanArray.get(key, false);
            if (isSelector)
                selector.add(tags.get(keyList.get(i)));
        }
        return selector;
    }

    @Override
    public List<Object> getSelected() {
        return getSelectorTag();
    }

    @Override
    public void reset() {
        for (int i = 0; i < mBooleanArray.size(); i++) {
            mBooleanArray.put(i, false);
        }
        for (int i = 0; i < mTag.getChildCount(); i++) {
            View view = mTag.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTextColor(BaseApplication.getAppContext().getResources()
                        .getColor(R.color.color_333333));
                textView.setBackgroundResource(R.drawable.shape_corner15_white_background);
            }
        }
    }

    public static TagMuiltSelectViewHolder createTagViewHolder(ViewGroup parent, String title,
            HashMap<String, Object> tags) {
        // The view is inflated with no root and added to the parent before the holder is built; no
        // other setup is done.
        View view = View.inflate(parent.getContext(), R.layout.item_muilt_tag_with_title_layout, null);
        parent.addView(view);
        TagMuiltSelectViewHolder vh = new TagMuiltSelectViewHolder(view, title, tags);
        return vh; 
    }

}
