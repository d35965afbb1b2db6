/*
 * Builds and shows a bottom-sheet dialog in its constructor that lists Selectable items, showing
 * the text returned by getItem() for each. Tapping a row closes the dialog and then reports the
 * adapter, view and position to the listener, so the listener can read the tapped item from the
 * adapter. The close button cancels without a callback. Unlike the string-list dialog, rows are
 * set with setNewData, so setData replaces the rows shown rather than adding to them.
 */
package com.biz.crm.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.entity.Selectable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 底部弹窗列表
 */
public class BottomSheetSelectableDialogHolder {
    private CommonAdapter mAdapter; //!< 列表 adapter
    private BottomSheetDialog mDialog;//!< 底部 dialog
    private List<? extends Selectable> mList;//!< 行数据内容

    public interface OnItemClickListener {
        /**
         * The adapter is passed with its Selectable item type, so the listener can get the tapped
         * item back from it by position.
         */
        void onItemClick(BaseQuickAdapter<? extends Selectable, BaseViewHolder> adapter, View view, int position);
    }

    private BottomSheetSelectableDialogHolder(@NonNull Context context,
                                              @StringRes int titleRes,
                                              List<? extends Selectable> list,
                                              OnItemClickListener listener,
                                              int gravity) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        TextView title = customView.findViewById(com.biz.sfa.xpp.R.id.title);
        // A title resource of 0 hides the title view instead of setting text.
        if (titleRes != 0) {
            title.setText(titleRes);
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = customView.findViewById(R.id.dialog_recycle);
        TextView close = customView.findViewById(R.id.dialog_close);

        mDialog = new BottomSheetDialog(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView
                .addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                        .color(
                                Color.LTGRAY)
                        .size(1)
                        .build());

        mList = list;

        // The gravity passed to the constructor is captured here and applied to every row as it is
        // drawn.
        mAdapter = new CommonAdapter<Selectable>(R.layout.item_text, (holder, item) -> {
            TextView textView = holder.getView(R.id.text1);
            textView.setGravity(gravity);
            textView.setPadding(0, 0, 0, 0);
            // The row text is whatever getItem() returns for that Selectable.
            holder.setText(R.id.text1, item.getItem());
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With no listener, taps are ignored and the dialog stays open.
            if (listener != null) {
                // Dismisses first, then reports, so the sheet is already closing when the listener
                // runs.
                mDialog.dismiss();
                listener.onItemClick(adapter, view, position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        if (mList != null && mList.size() > 0) {
            // setNewData sets the whole row list at once; a null or empty list leaves the adapter
            // as it was created.
            mAdapter.setNewData(mList);
        }

        mDialog.setContentView(customView);
        close.setOnClickListener(v -> {
            if (mDialog != null) {
                mDialog.cancel();
            }
        });
        mDialog.show();
    }

    /**
     * 创建弹窗，默认文字显示居中
     */
    public static BottomSheetSelectableDialogHolder createDialog(@NonNull Context context,
                                                                 @StringRes int titleRes,
                                                                 List<? extends Selectable> list,
                                                                 OnItemClickListener listener) {
        return new BottomSheetSelectableDialogHolder(context, titleRes, list, listener, Gravity.CENTER);
    }

    /**
     * 创建弹窗，指定文字对齐方式
     */
    public static BottomSheetSelectableDialogHolder createDialog(@NonNull Context context,
                                                                 @StringRes int titleRes,
                                                                 List<? extends Selectable> list,
                                                                 OnItemClickListener listener,
                                                                 int gravity) {
        return new BottomSheetSelectableDialogHolder(context, titleRes, list, listener, gravity);
    }

    /**
     * 设置数据
     */
    public void setData(List<Selectable> data) {
        // Replaces the rows instead of appending: a dialog showing 3 items shows only 2 after
        // setData is given 2. A null list leaves the rows unchanged but still clears mList.
        mList = data;
        if (mAdapter != null && data != null) {
            mAdapter.setNewData(data);
        }
    }
}
