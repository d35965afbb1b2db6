/*
 * Shows a titled tag cloud whose labels are the non-empty keys of a map and keeps at most one tag
 * selected, returning the map value for the selected label. The click handler toggles highlight
 * styling on TextView children, keeps only selectedView as state, and then hands getSelectObject()
 * to the optional listener. getSelectObject reads the selected view's text back as a key, so a
 * label must equal its key exactly. Factories inflate a normal or config layout, add it to the
 * parent and wrap it.
 */
package com.biz.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.http.R;
import com.biz.util.Lists;

import java.util.HashMap;
import java.util.List;

import me.next.tagview.TagCloudView;

import rx.functions.Action1;

public class TagViewHolder extends TagSelectBaseViewHolder {

    private TextView     mTvTitle;
    private TextView     tvIsMust;
    private TagCloudView mTag;

    private TextView  selectedView;
    /**
     * Label-to-value map; its keySet iteration order, which HashMap does not guarantee, decides
     * the order of the tags.
     */
    private HashMap<String,Object> tags;
    /**
     * Optional; receives the selected value, or null when nothing is selected, after each tap.
     */
    private Action1<Object> mListener;

    public TagViewHolder(final View itemView, String desc, final HashMap<String,Object> tags) {
        super(itemView);
        initView(itemView, desc, tags);
    }

    public TagViewHolder(final View itemView, String desc, final HashMap<String,Object> tags, Action1<Object> listener) {
        super(itemView);
        initView(itemView, desc, tags);
        // Assigned after initView, which works because the handler reads mListener only when a tap
        // happens.
        mListener = listener;
    }

    public TagViewHolder(final View itemView, int stringResId, final HashMap<String,Object> tags) {
        super(itemView);
        String desc = itemView.getContext().getString(stringResId);
        initView(itemView, desc, tags);
    }

    public TagCloudView getTagView() {
        return mTag;
    }

    public String getTitle(){
        return mTvTitle.getText().toString();
    }

    private void initView(View itemView, String desc, final HashMap<String,Object> tags) {
        this.tags = tags;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvIsMust = (TextView) itemView.findViewById(R.id.tvIsMust);
        mTag = (TagCloudView) itemView.findViewById(R.id.tag);
        mTvTitle.setText(desc);

        List<String> tagStr = Lists.newArrayList();
        if(tags != null){
            for(String key : tags.keySet()){
                // Empty keys are skipped, so they are never shown and their values cannot be
                // selected.
                if(!TextUtils.isEmpty(key)){
                    tagStr.add(key);
                }
            }
        }
        mTag.setTags(tagStr);
        mTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                View view = mTag.getChildAt(position);
                if (view instanceof TextView) {
                    // No current selection: highlight the tapped view.
                    if (selectedView == null) {
                        selectedView = (TextView) view;


                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                    } else {
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
                        if (selectedView == view) {
                            selectedView = null;
                        } else {
                            selectedView = (TextView) view;
                            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                            selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                        }

                    }

                }
                if(mListener != null){
                    mListener.call(getSelectObject());
                }
            }
        });
    }

    /**
     * -1 means no preselection and missing children are ignored; returns this for chaining. The
     * selection changes only if performClick reaches the tag cloud's tag-click handler.
     */
    public TagViewHolder selectPosition(int pos){
        if(pos == -1){
            return this;
        }
        View child = mTag.getChildAt(pos);
        if(child != null){
            child.performClick();
        }
        return this;
    }

    /**
     * Looks up the value by the selected label text; returns null when nothing is selected, the
     * label is empty, or it is not a key in tags. A key mapped to null also yields null.
     */
    public Object getSelectObject() {
        String key = getSelectorTag();
        if(!TextUtils.isEmpty(key) && tags.containsKey(key)){
            return tags.get(key);
        }
        return null;
    }

    /**
     * Text of the highlighted view, or null when none is selected.
     */
    public String getSelectorTag(){
        if(selectedView != null){
            return selectedView.getText().toString();
        }
        return null;
    }

    /**
     * hasMust is unboxed, so it must not be null; when the layout has no tvIsMust view, the call
     * changes nothing.
     */
    public TagViewHolder setIsMust(Boolean hasMust){
        if(tvIsMust != null){
            tvIsMust.setVisibility(hasMust ? View.VISIBLE: View.GONE);
        }
        return this;
    }

    @Override
    public Object getSelected () {
        return getSelectObject();
    }

    @Override
    public void reset() {
        // Removes the highlight and forgets the selection, so getSelectObject returns null until
        // the next tap; the listener is not notified.
        if(selectedView != null){
            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
            selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
        }
        selectedView = null;
    }

    /**
     * Inflates with the given context rather than the parent's; inflated without a root, the view
     * gets the parent's default layout params.
     */
    public static TagViewHolder createTagViewHolder(Context c, ViewGroup parent, String title, HashMap<String,Object> datas) {
        View view = View.inflate(c, R.layout.item_tag_with_title_layout, null);
        parent.addView(view);
        return new TagViewHolder(view, title, datas);
    }

    public static TagViewHolder createConfigTagViewHolder(ViewGroup parent, String title, HashMap<String,Object> datas) {
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_config_layout, null);
        parent.addView(view);
        return new TagViewHolder(view, title, datas);
    }

    /**
     * Same as the three-argument config factory, but installs the listener during construction.
     */
    public static TagViewHolder createConfigTagViewHolder(ViewGroup parent, String title, HashMap<String,Object> datas, Action1<Object> listener) {
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_config_layout, null);
        parent.addView(view);
        return new TagViewHolder(view, title, datas, listener);
    }

    public static TagViewHolder createTagViewHolder(Context c, ViewGroup parent, int titleResId, HashMap<String,Object> datas) {
        View view = View.inflate(c, R.layout.item_tag_with_title_layout, null);
        parent.addView(view);
        // The title comes from a string resource resolved with the item view's context.
        return new TagViewHolder(view,  titleResId, datas);
    }
}
