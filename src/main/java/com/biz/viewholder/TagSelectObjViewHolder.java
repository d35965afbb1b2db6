/*
 * Binds a titled tag cloud to a list of Selectable objects and keeps at most one tag selected,
 * reporting the matching object. initView fills the cloud with each object's non-empty getItem()
 * text and installs a click handler. That handler restyles the tapped TextView, records its
 * position in mBooleanArray and passes getSelectObject() to the optional listener. getSelectObject
 * then maps the recorded position back to an index in tags. Static factories inflate a layout,
 * attach it to a parent and build the holder around it.
 */
package com.biz.viewholder;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.entity.Selectable;
import com.biz.http.R;
import com.biz.util.Lists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.next.tagview.TagCloudView;

import rx.functions.Action1;

public class TagSelectObjViewHolder<T extends Selectable> extends TagSelectBaseViewHolder {
    
    private TextView        mTvTitle;
    private TagCloudView    mTag;
    /**
     * Keyed by tag-cloud child position and holding at most one true entry; getSelectObject reads
     * it to find the selected object.
     */
    private SparseBooleanArray mBooleanArray;

    public @Nullable TextView  tvMore;
    private TextView selectedView;
    /**
     * Position of the last handled tap; -1 until the first tap, and set back to -1 by reset.
     */
    private int              mClickPos = -1;
    private List<T>          tags;
    private Action1<T>       mListener;
    /**
     * When false, the click handler returns before changing any selection or notifying the
     * listener.
     */
    private boolean          isEditable = true;
    
    public TagSelectObjViewHolder(final View itemView, int stringResId, final List<T> tags) {
        super(itemView);
        String desc = itemView.getContext().getString(stringResId);
        initView(itemView, desc, tags);
    }
    
    public TagSelectObjViewHolder(View itemView, String title, final List<T> tags) {
        super(itemView);
        initView(itemView, title, tags);
    }

    public TagCloudView getTagView() {
        return mTag;
    }

    public String getTitle(){
        return mTvTitle.getText().toString();
    }

    public void setIsEditable(boolean isEditable){
        this.isEditable = isEditable;
    }

    private void initView(View itemView, String title, final List<T> tags) {
        this.tags = tags;
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvMore = (TextView) itemView.findViewById(R.id.tvMore);
        mTag = (TagCloudView) itemView.findViewById(R.id.tag);
        mTvTitle.setText(title);
        mBooleanArray = new SparseBooleanArray();

        List<String> tagStr = Lists.newArrayList();
        if(tags != null){
            for(T t : tags){
                String item = t.getItem();
                if(!TextUtils.isEmpty(item)){
                    tagStr.add(item);
                }
            }
        }

        mTag.setTags(tagStr);
        mTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                if (!isEditable) {
                    return ;
                }
                // A repeat tap on the same position is dropped, so tapping the selected tag does
                // not deselect it; e.g. taps at 2 then 2 leave position 2 selected and notify the
                // listener once.
                if( mClickPos != -1 && mClickPos == position){
                    return;
                }
                mClickPos = position;
                View view = mTag.getChildAt(position);
                if (view instanceof TextView) {
                    // Cleared before every handled tap so that, after the branches below, only the
                    // newly selected position is marked, or none when the current tag is toggled
                    // off.
                    mBooleanArray.clear();
                    if (selectedView == null) {
                        selectedView = (TextView) view;


                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                        mBooleanArray.put(position, true);
                    }else {
                        selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
                        selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
                        if (selectedView == view) {
                            selectedView = null;
                        }else {
                            mBooleanArray.put(position, true);
                            selectedView = (TextView) view;
                            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                            selectedView.setBackgroundResource(R.drawable.shape_corner_red_background);
                        }
                    }

                }
                // Called after every handled tap, with null when no position is marked.
                if(mListener != null) {
                    mListener.call(getSelectObject());
                }

            }
        });
    }

    public TagSelectObjViewHolder<T> setOnCheckedChangeListener(Action1<T> listener){
        this.mListener = listener;
        return this;
    }
    
    /**
     * -1 means no preselection, and an out-of-range position yields a null child and is ignored.
     * performClick fires the child's own click listener, so the selection changes only if the tag
     * cloud routes that click to onTagClick.
     */
    public void selectPosition(int pos){
        if(pos == -1){
            return;
        }
        View child = mTag.getChildAt(pos);
        if(child != null){
            child.performClick();
        }
    }

    /**
     * Only restyles every child as highlighted; mBooleanArray, selectedView and mClickPos are left
     * as they were, so getSelectObject still reflects the last tapped tag.
     */
    public void selectAll(){
        for(int i = 0; i < mTag.getChildCount(); i++){
            View view = mTag.getChildAt(i);
            if(view instanceof TextView){
                TextView tv = ((TextView)view);
                tv.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
                tv.setBackgroundResource(R.drawable.shape_corner_red_background);

            }

        }
    }

    // 获取选择的对象
    public @Nullable T getSelectObject() {
        // Returns the first tags entry whose cloud position (counting only entries with non-empty
        // item text) is marked in mBooleanArray; because at most one
        // entry is marked, that is the selected object, or null when nothing is marked or tags is
        // null or empty.
        if(Lists.isNotEmpty(tags)){
            int pos = 0;
            for(int i = 0; i < tags.size(); i++){
                if(TextUtils.isEmpty(tags.get(i).getItem())){
                    continue;
                }
                if(mBooleanArray.get(pos++, false)){
                    return tags.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public @Nullable T getSelected () {
        return getSelectObject();
    }

    @Override
    public void reset() {
        // Restores the normal styling and forgets selectedView, mBooleanArray and mClickPos, so
        // getSelectObject returns null until the next tap.
        if(selectedView != null){
            selectedView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
            selectedView.setBackgroundResource(R.drawable.shape_corner_white_background);
        }
        selectedView = null;
        mBooleanArray.clear();
        mClickPos = -1;
    }

    public static <T extends Selectable> TagSelectObjViewHolder<T> createTagViewHolder(@Nonnull ViewGroup parent, String title, List<T> datas) {
        // Inflated without a root and then added, so the parent gives the view its default layout
        // params instead of those of the layout's root element.
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_layout, null);
        parent.addView(view);
        return new TagSelectObjViewHolder<>(view, title, datas);
    }

    public static <T extends Selectable> TagSelectObjViewHolder<T> createTagViewHolder(@Nonnull ViewGroup parent, String title, List<T> datas, boolean hasTip) {
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_layout, null);
        // hasTip only reveals the tv_dot marker; otherwise this matches the three-argument
        // factory.
        if(hasTip)
            view.findViewById(R.id.tv_dot).setVisibility(View.VISIBLE);
        parent.addView(view);
        return new TagSelectObjViewHolder<>(view, title, datas);
    }

    public static <T extends Selectable> TagSelectObjViewHolder<T> createConfigTagViewHolder(@Nonnull ViewGroup parent, String title, List<T> datas) {
        // Same steps as createTagViewHolder, but with the config variant of the layout.
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_config_layout, null);
        parent.addView(view);
        return new TagSelectObjViewHolder<>(view, title, datas);
    }

    public static <T extends Selectable> TagSelectObjViewHolder<T> createTagViewHolder(@Nonnull ViewGroup parent, int titleResId, List<T> datas) {
        View view = View.inflate(parent.getContext(), R.layout.item_tag_with_title_layout, null);
        parent.addView(view);
        // The title resource is resolved by the constructor with the item view's context.
        return new TagSelectObjViewHolder<>(view,  titleResId, datas);
    }
}
