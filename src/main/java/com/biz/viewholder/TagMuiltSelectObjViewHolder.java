/*
 * Shows a titled cloud of tags built from Selectable items and lets the user toggle several of
 * them. Each tag's state is tracked by position in a sparse boolean array, and the tag view is
 * restyled to match. A tag labelled "全部" acts as select-all: clicking it flips every tag together,
 * and other clicks keep it in step with the rest. After each click the optional listener gets the
 * selected items, found by mapping array positions back to the item list.
 */
package com.biz.viewholder;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.application.BaseApplication;
import com.biz.entity.Selectable;
import com.biz.http.R;
import com.biz.util.Lists;

import java.util.List;

import me.next.tagview.TagCloudView;

import rx.functions.Action1;

public class TagMuiltSelectObjViewHolder<T extends Selectable> extends TagSelectBaseViewHolder {

	private TagCloudView mTag;
	private SparseBooleanArray mBooleanArray;
	private TextView mTextView1;
	private LinearLayout mLinearLayout1;
	public TextView tvMore;
	private List<T> data;
	private Object mObject;
	private Action1<List<T>> mAction1;
	/**
	 * -1 means no "全部" tag was found; otherwise this holds that tag's position among the shown tags.
	 */
	private int allPosition = -1;
	private boolean isEditable = true;

	public void setIsEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * This replaces the items and clears all state. It keeps allPosition and the click handler
	 * from construction, and items with an empty label get no tag and no state entry.
	 */
	public TagMuiltSelectObjViewHolder setTags(List<T> tags) {
		this.data = tags;
		this.mBooleanArray = new SparseBooleanArray();
		List<String> tagString = Lists.newArrayList();
		if (tags != null) {
			for (T t : tags) {
				String tag = t.getItem();
				if (!TextUtils.isEmpty(tag))
					tagString.add(tag);
			}
		}
		for (int i = 0; i < tagString.size(); i++) {
			mBooleanArray.put(i, false);
		}
		mTag.setTags(tagString);
		return this;
	}

	public TagMuiltSelectObjViewHolder<T> setOnCheckedChangeListener(Action1<List<T>> action1) {
		this.mAction1 = action1;
		return this;
	}

	private void initView(View itemView, List<T> tags) {
		data = tags;
		mTag = (TagCloudView) itemView.findViewById(R.id.tag);
		mTextView1 = (TextView) itemView.findViewById(R.id.textView1);
		tvMore = (TextView) itemView.findViewById(R.id.tvMore);
		mLinearLayout1 = (LinearLayout) itemView.findViewById(R.id.linearLayout1);

		// Every tag starts unselected, with state keys being the tag positions 0 to n-1.
		this.mBooleanArray = new SparseBooleanArray();
		List<String> tagString = Lists.newArrayList();
		if (tags != null) {
			for (T t : tags) {
				String tag = t.getItem();
				if (!TextUtils.isEmpty(tag)) {
					tagString.add(tag);
					if (TextUtils.equals(tag, "全部"))
						allPosition = tagString.size() - 1;
				}
			}
		}
		for (int i = 0; i < tagString.size(); i++) {
			mBooleanArray.put(i, false);
		}
		mTag.setTags(tagString);
		// Clicks are ignored while the holder is not editable. The select-all branch reads the
		// select-all tag's state once, then flips every child to the opposite of that state; for
		// example, with "全部" unselected, every tag becomes selected. The loop runs from last to
		// first.
		mTag.setOnTagClickListener((position) -> {
			if (!isEditable)
				return;
			if (position == allPosition) {
				boolean oldStatus = mBooleanArray.get(position);
				for (int i = mTag.getChildCount() - 1; i >= 0; i--) {
					handleSelectTag(i, oldStatus);
				}
			} else {
				// This toggles the clicked tag. If select-all was on, it is turned off. If it was
				// off and the selected count now equals the tag count minus one, meaning all
				// other tags are selected, it is turned on.
				handleSelectTag(position, mBooleanArray.get(position));
				if (allPosition > -1) {
					if (mBooleanArray.get(allPosition)) {
						handleSelectTag(allPosition, true);
					} else {
						if (getSelectorTag().size() == mBooleanArray.size() - 1)
							handleSelectTag(allPosition, false);
					}
				}
			}
			if (mAction1 != null)
				mAction1.call(getSelectorTag());
		});

	}

	/**
	 * isSelected is the tag's current state; the tag is set to the opposite. It is styled white on
	 * red when it becomes selected and dark on white otherwise. Children that are not TextViews
	 * are skipped, leaving their state untouched.
	 */
	public void handleSelectTag(int index, boolean isSelected) {
		View view = mTag.getChildAt(index);
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			mBooleanArray.put(index, !isSelected);
			if (!isSelected) {
				textView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.white));
				textView.setBackgroundResource(R.drawable.shape_corner15_red_background);
			} else {
				textView.setTextColor(BaseApplication.getAppContext().getResources().getColor(R.color.color_333333));
				textView.setBackgroundResource(R.drawable.shape_corner15_white_background);
			}
		}

	}

	public TagMuiltSelectObjViewHolder(View itemView, List<T> tags) {
		super(itemView);
		initView(itemView, tags);
	}

	/**
	 * Walks the items in order, skipping those with an empty label, and maps each remaining item to
	 * its tag position in the state array, so the result keeps item order. The result is empty when
	 * there are no items.
	 */
	public List<T> getSelectorTag() {
		List<T> selector = Lists.newArrayList();
		if (Lists.isNotEmpty(data)) {
			int tagIndex = 0;
			for (T t : data) {
				if (TextUtils.isEmpty(t.getItem()))
					continue;
				boolean isSelector = mBooleanArray.get(tagIndex++, false);
				if (isSelector)
					selector.add(t);
			}
		}
		return selector;
	}

	@Override
	public List<T> getSelected() {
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

	/**
	 * performClick runs the tag view's click handling as a real tap would, so it toggles the tag
	 * rather than forcing it on. A position of -1, or one with no child view, is ignored.
	 */
	public void selectPosition(int position) {
		if (position == -1)
			return;
		View view = mTag.getChildAt(position);
		if (view != null)
			view.performClick();
	}

	public static <T extends Selectable> TagMuiltSelectObjViewHolder<T> createTagViewHolder(ViewGroup parent, String title,
			List<T> tags) {
		// The view is inflated with no root, so the layout root's params are dropped, and it is
		// added to the parent before the holder is built.
		View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item2, null);
		parent.addView(view);
		TagMuiltSelectObjViewHolder<T> vh = new TagMuiltSelectObjViewHolder<T>(view, tags);
		vh.mLinearLayout1.setVisibility(View.VISIBLE);
		vh.mTextView1.setText(title);
		return vh;
	}

	public static <T extends Selectable> TagMuiltSelectObjViewHolder<T> createTagViewHolder(ViewGroup parent, String title,
			List<T> tags, boolean isMust) {
		View view = View.inflate(parent.getContext(), R.layout.auto_flow_tag_item2, null);
		parent.addView(view);
		TagMuiltSelectObjViewHolder<T> vh = new TagMuiltSelectObjViewHolder<T>(view, tags);
		vh.mLinearLayout1.setVisibility(View.VISIBLE);
		vh.mTextView1.setText(title);
		// isMust reveals the required-marker dot next to the title.
		if (isMust)
			view.findViewById(R.id.tv_dot).setVisibility(View.VISIBLE);
		return vh;
	}

	public Object getObj() {
		return mObject;
	}

	public TagMuiltSelectObjViewHolder setObj(Object mObject) {
		this.mObject = mObject;
		return this;
	}
}
