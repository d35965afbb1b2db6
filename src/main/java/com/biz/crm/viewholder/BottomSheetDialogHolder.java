/*
 * Builds and shows a bottom-sheet dialog in its constructor, so calling createDialog already puts
 * it on screen. The dialog lists plain strings, each drawn with a chosen text gravity and no
 * padding. Tapping a row closes the dialog and then reports the tap to the listener. The close
 * button cancels the dialog without any callback. setData can add more rows after the dialog is
 * already open.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

/**
 * 底部弹窗列表
 */
public class BottomSheetDialogHolder {
    private CommonAdapter mAdapter; //!< 列表 adapter
    private BottomSheetDialog mDialog;//!< 底部 dialog
    private List<String> mTitles;//!< 行数据内容

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Private, so dialogs are only made through createDialog; the gravity set here stays fixed for
     * every row drawn later.
     */
    private BottomSheetDialogHolder(@NonNull Context context, @StringRes int titleRes,
                                    List<String> titles,
                                    OnItemClickListener listener,
                                    int gravity) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom, null);
        TextView title = customView.findViewById(com.biz.sfa.xpp.R.id.title);
        // 0 means no title: the title view is hidden with GONE instead of being given a resource.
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
        recyclerView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(context).color(Color.LTGRAY).size(1).build());

        mTitles = titles;

        mAdapter = new CommonAdapter<String>(R.layout.item_text, (holder, item) -> {
            TextView textView = holder.getView(R.id.text1);
            textView.setGravity(gravity);
            // Clears the item layout's padding so gravity alone places the text in the row.
            textView.setPadding(0, 0, 0, 0);
            holder.setText(R.id.text1, item);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // With a null listener a tap does nothing and the dialog stays open.
            if (listener != null) {
                // Dismisses before the callback so the listener runs after the sheet has started
                // to close and can open another dialog.
                mDialog.dismiss();
                listener.onItemClick(adapter, view, position);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // A null or empty list leaves the adapter empty; rows can still arrive through setData.
        if (mTitles != null && mTitles.size() > 0) {
            mAdapter.addData(mTitles);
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
    public static BottomSheetDialogHolder createDialog(@NonNull Context context,
                                                       @StringRes int titleRes,
                                                       List<String> titles,
                                                       OnItemClickListener listener) {
        return new BottomSheetDialogHolder(context, titleRes, titles, listener, Gravity.CENTER);
    }

    /**
     * 创建弹窗，指定文字对齐方式
     */
    public static BottomSheetDialogHolder createDialog(@NonNull Context context,
                                                       @StringRes int titleRes,
                                                       List<String> titles,
                                                       OnItemClickListener listener,
                                                       int gravity) {
        return new BottomSheetDialogHolder(context, titleRes, titles, listener, gravity);
    }

    /**
     * 设置数据
     */
    public void setData(List<String> data) {
        // addData appends instead of replacing: a dialog opened with 3 titles shows 5 rows after
        // setData is given 2. mTitles then refers only to the new list.
        mTitles = data;
        if (mAdapter != null && data != null) {
            mAdapter.addData(data);
        }
    }
}
