/*
 * Multi-select list of task copiers that returns the chosen people over EventBus. initData asks
 * TaskViewModel for the copier list, and the recipientList observer fills the adapter. Tapping a
 * row toggles its adapter position in mBooleanArray and rebinds that row to show or hide the check
 * drawable. The toolbar button collects the selected entities in list order, posts them as a
 * List<RecipientEntity> for NewTaskFragment, and finishes.
 */
package com.biz.crm.ui.task;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.RecipientEntity;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecipientListFragment extends BaseLazyListFragment<TaskViewModel> {
    /**
     * Selection keyed by adapter position, not by entity, so it is only meaningful for the list
     * currently shown.
     */
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TaskViewModel.class,getClass().getCanonicalName());
    }

    /**
     * Walks the adapter data by index and keeps positions marked true; with nothing selected an
     * empty list is still posted.
     */
    @Override
    protected void onToolbarRightClicked() {
        List<RecipientEntity> entityList = Lists.newArrayList();
        List vos = mAdapter.getData();
        for(int i = 0 ; i < vos.size();i++){
            if (mBooleanArray.get(i,false)){
                entityList.add((RecipientEntity) vos.get(i));
            }
        }
        EventBus.getDefault().post(entityList);
        finish();
    }

    @Override
    protected void initView() {
        setTitle("抄送人");
        setToolbarRightText("确定");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<RecipientEntity>(R.layout.item_line3,
                (holder, entity) -> {
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "姓名").
                            setText(com.biz.sfa.xpp.R.id.text_line_2_left, "职位").
                            setText(R.id.text_line_3_left, "部门").
                            setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.fullname).
                            setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.posName).
                            setText(R.id.text_line_3_right, entity.orgName);
                    ((TextView)holder.getView(R.id.text_right)).setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,
                            mBooleanArray.get(holder.getLayoutPosition(),false)? R.drawable.selector_select:0);
                    // Flipping the flag and notifying the item rebinds this row, which redraws the
                    // check drawable from mBooleanArray.
                    RxUtil.click(holder.itemView).subscribe(aVoid -> {
                        boolean isClick = mBooleanArray.get(holder.getLayoutPosition(),false);
                        mBooleanArray.put(holder.getLayoutPosition(),!isClick);
                        mAdapter.notifyItemChanged(holder.getLayoutPosition());
                    });
                }
        ));
        mSuperRefreshManager.addDefaultItemDecoration();
        // A non-empty delivery replaces mBooleanArray, so earlier selections are cleared along
        // with the old rows.
        mViewModel.recipientList.observe(this, vos -> {
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(vos);
            if (Lists.isNotEmpty(vos)){
                mBooleanArray = new SparseBooleanArray(vos.size());
            }
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initData() {
        mViewModel.getCopierByList();
    }
}
