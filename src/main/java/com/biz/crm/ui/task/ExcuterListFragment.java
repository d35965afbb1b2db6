/*
 * Single-choice list of task executors shown as name, position and department rows. initData asks
 * TaskViewModel for the executor list, and the recipientList2 observer ends the refresh and fills
 * the adapter. Tapping a row posts that entity over EventBus, marked with type 1, and closes the
 * screen. NewTaskFragment accepts only type-1 entities as the executor.
 */
package com.biz.crm.ui.task;

import android.content.Context;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.RecipientEntity;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class ExcuterListFragment extends BaseLazyListFragment<TaskViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TaskViewModel.class,getClass().getCanonicalName());
    }

    @Override
    protected void initView() {
        setTitle("执行人");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<RecipientEntity>(R.layout.item_line3,
                (holder, entity) -> {
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "姓名").
                            setText(com.biz.sfa.xpp.R.id.text_line_2_left, "职位").
                            setText(R.id.text_line_3_left, "部门").
                            setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.fullname).
                            setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.posName).
                            setText(R.id.text_line_3_right, entity.orgName);

                    RxUtil.click(holder.itemView).subscribe(aVoid -> {
                        // Type 1 is the marker NewTaskFragment checks before taking an entity as
                        // the executor, which keeps it apart from copier selections.
                        EventBus.getDefault().post(entity.setType(1));
                        finish();
                    });
                }
        ));
        mSuperRefreshManager.addDefaultItemDecoration();
        // Every delivery replaces the whole list and stops the pull-to-refresh indicator.
        mViewModel.recipientList2.observe(this, vos -> {
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(vos);
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initData() {
        mViewModel.getExecutorByList();
    }
}
