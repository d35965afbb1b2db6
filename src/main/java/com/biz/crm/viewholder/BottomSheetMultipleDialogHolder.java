/*
 * Builds and shows a multi-select bottom-sheet dialog in its constructor. Each row has a title and
 * a checkbox tied to a BottomSheetMultipleDataEntity. Tapping either the row or the checkbox flips
 * isCheck on that same entity object, so the caller's own entities carry the current choice.
 * Confirm cancels the dialog and hands mTitles to the listener. Close only cancels, but any
 * toggles already made stay on the entities.
 */
package com.biz.crm.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 多选列表弹窗版本
 */
public class BottomSheetMultipleDialogHolder {
    private CommonAdapter<BottomSheetMultipleDataEntity> mAdapter; //!< 列表 adapter
    private BottomSheetDialog mDialog;//!< 底部 dialog
    private List<BottomSheetMultipleDataEntity> mTitles;//!< 行数据内容

    public interface BottomSheetMultipleDialogListener {
        void onCall(List<BottomSheetMultipleDataEntity> data);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * One row: title is the shown text, and isCheck is the checkbox state. The dialog changes
     * isCheck in place.
     */
    public static class BottomSheetMultipleDataEntity {
        public String title;
        public boolean isCheck;

        public BottomSheetMultipleDataEntity() {
        }

        public BottomSheetMultipleDataEntity(String title, boolean isCheck) {
            this.title = title;
            this.isCheck = isCheck;
        }
    }

    private BottomSheetMultipleDialogHolder(@NonNull Context context, String titleString,
                                    List<BottomSheetMultipleDataEntity> titles,
                                    BottomSheetMultipleDialogListener listener,
                                    int gravity) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_multiple, null);

        TextView title = customView.findViewById(com.biz.sfa.xpp.R.id.title);
        // Unlike the single-select dialog, the title is always visible; a null or empty string
        // just shows an empty title.
        title.setText(titleString);

        RecyclerView recyclerView = customView.findViewById(R.id.dialog_recycle);
        TextView close = customView.findViewById(R.id.dialog_close);
        // dialogConfirm must exist in dialog_bottom_multiple, since this view gets a click
        // listener below.
        TextView confirm = customView.findViewById(R.id.dialogConfirm);

        mDialog = new BottomSheetDialog(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context).color(Color.LTGRAY).size(1).build());

        mTitles = titles;

        mAdapter = new CommonAdapter<BottomSheetMultipleDataEntity>(R.layout.item_multiple_check_text, (holder, item) -> {
            TextView textView = holder.getView(R.id.text1);
            textView.setGravity(gravity);
            textView.setPadding(0, 0, 0, 0);
            holder.setText(R.id.text1, item.title);
            CheckBox checkBox = holder.getView(R.id.checkbox);
            // The checkbox is always redrawn from isCheck, so the entity, not the widget, holds
            // the selection state.
            checkBox.setChecked(item.isCheck);
            // Registers the checkbox as a child click, so a tap on it goes to the child listener
            // below instead of the row listener.
            holder.addOnClickListener(R.id.checkbox);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            BottomSheetMultipleDataEntity item = mAdapter.getItem(position);
            // Flips the state in place and redraws all rows; for example, a row with isCheck false
            // becomes true, and tapping it again restores false.
            item.isCheck = !item.isCheck;
            mAdapter.notifyDataSetChanged();
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the checkbox was registered as a child view, so this id check decides which
                // child clicks toggle a row.
                if (view.getId() == R.id.checkbox) {
                    BottomSheetMultipleDataEntity item = mAdapter.getItem(position);
                    item.isCheck = !item.isCheck;
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        if (mTitles != null && mTitles.size() > 0) {
            mAdapter.addData(mTitles);
        }

        mDialog.setContentView(customView);
        close.setOnClickListener(v -> {
            if (mDialog != null) {
                mDialog.cancel();
            }
        });
        confirm.setOnClickListener(v -> {
            if (mDialog != null) {
                mDialog.cancel();
            }
            // Reports mTitles, the same entity objects the rows toggled, with isCheck values as
            // they are at confirm time.
            listener.onCall(mTitles);
        });

        mDialog.show();
    }

    /**
     * 创建弹窗，默认文字显示居中
     */
    public static BottomSheetMultipleDialogHolder createDialog(@NonNull Context context,
                                                       String titleString,
                                                       List<BottomSheetMultipleDataEntity> titles,
                                                       BottomSheetMultipleDialogListener listener) {
        return new BottomSheetMultipleDialogHolder(context, titleString, titles, listener, Gravity.CENTER);
    }

    /**
     * 创建弹窗，指定文字对齐方式
     */
    public static BottomSheetMultipleDialogHolder createDialog(@NonNull Context context,
                                                       String titleString,
                                                       List<BottomSheetMultipleDataEntity> titles,
                                                       BottomSheetMultipleDialogListener listener,
                                                       int gravity) {
        return new BottomSheetMultipleDialogHolder(context, titleString, titles, listener, gravity);
    }

    /**
     * 设置数据
     */
    public void setData(List<BottomSheetMultipleDataEntity> data) {
        // addData appends, so mTitles then refers to the adapter's full list. With 3 initial
        // entities and setData of 2, the sheet shows 5 rows and confirm reports all 5.
        mTitles = data;
        if (mAdapter != null && data != null) {
            mAdapter.addData(data);
            mTitles = mAdapter.getData();
        }
    }
}
