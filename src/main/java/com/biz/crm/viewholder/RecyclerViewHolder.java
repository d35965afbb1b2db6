/*
 * Hosts a non-scrolling vertical list of dictionary entries, plus a title label; tapping a row
 * toggles a selected mark on it. The adapter's bind callback reads and flips mBooleanArray by
 * layout position, then asks the adapter to redraw that row so the mark follows the flag.
 * getSelectCodes later walks the adapter's data by index against the same array and collects the
 * chosen dictCode values.
 */
package com.biz.crm.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ConfigDictEntity;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.viewholder.CommonViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class RecyclerViewHolder extends CommonViewHolder {
    public RecyclerView mRecycler;
    public TextView text;
    /**
     * Assigned in the constructor. The bind lambda reads it only when a row is tapped, which
     * happens after the assignment.
     */
    CommonAdapter<ConfigDictEntity> mAdapter;
    /**
     * 记录选中
     */
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        mRecycler = (RecyclerView) itemView.findViewById(R.id.recycler);
        text = (TextView) itemView.findViewById(R.id.text);
        // Nested scrolling is off, so the list moves with its parent instead of scrolling on its
        // own.
        mRecycler.setNestedScrollingEnabled(false);
        mRecycler.setLayoutManager(new LinearLayoutManager(mRecycler.getContext()));
        addItemDecoration(1);
        mRecycler.setAdapter(
                mAdapter = new CommonAdapter<>(R.layout.item_1_text_layout, (holder, item) -> {
                    TextView textView = holder.getView(com.biz.sfa.xpp.R.id.title);
                    textView.setText(item.dictValue);
                    // The end-side drawable is the selected marker when the row's flag is set, and
                    // none (0) otherwise.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0
                            , mBooleanArray.get(holder.getLayoutPosition(), false) ?
                                    R.drawable.selector_select : 0, 0);
                    RxUtil.click(holder.itemView).subscribe(v -> {
                        boolean mSelected = mBooleanArray.get(holder.getLayoutPosition(), false);
                        mBooleanArray.put(holder.getLayoutPosition(), !mSelected);
                        // Redrawing this one row runs the bind callback again, which swaps the
                        // drawable to match the new flag.
                        mAdapter.notifyItemChanged(holder.getLayoutPosition());
                    });
                }));
    }

    public String getTitle(){
        return text.getText().toString();
    }
    public RecyclerViewHolder setTitle(String title) {
        text.setText(title);
        return this;
    }

    public RecyclerViewHolder setNewData(List<ConfigDictEntity> data) {
        if (Lists.isNotEmpty(data)) {
            // A fresh array drops selections made on the old list. When Lists.isNotEmpty rejects
            // the list, neither the data nor the selections change.
            mBooleanArray = new SparseBooleanArray(data.size());
            mAdapter.setNewData(data);
        }
        return this;
    }

    public List<String> getSelectCodes() {
        List<String> codes = Lists.newArrayList();
        List<ConfigDictEntity> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // Example: with three entries and rows 0 and 2 tapped once, the result holds the
            // dictCode of entries 0 and 2, in that order.
            if (mBooleanArray.get(i,false)) {
                codes.add(data.get(i).dictCode);
            }
        }
        return codes;
    }

    public static RecyclerViewHolder createRecyclerView(ViewGroup container) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recyclerview_layout, container, false);
        RecyclerViewHolder vh = new RecyclerViewHolder(v);
        container.addView(v);
        return vh;
    }

    private void addItemDecoration(int size) {
        mRecycler.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mRecycler.getContext())
                .colorResId(R.color.color_background_app)
                .size(size)
                .showLastDivider().build());
    }
}
