/*
 * Shows one tab of paged work tasks, chosen by the "type" argument set in newInstance. Type 1
 * filters the list by the current user's username and reports its total through
 * TaskNumChangeEvent; other types send an empty search condition. Data flows from initData through
 * getWorkTaskList to the taskPage observer, which hands the page to handlePageData. Tapping a row
 * opens TaskDetailFragment with this tab's type and the task id, and an AddTaskEvent starts a
 * fresh refresh.
 */
package com.biz.crm.ui.task;

import android.content.Context;
import android.os.Bundle;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.entity.TaskEntity;
import com.biz.crm.event.AddTaskEvent;
import com.biz.crm.event.TaskNumChangeEvent;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description:任务列表
 */
public class TaskListFragment extends BaseLazyListFragment<TaskViewModel> {

    int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String className = this.getClass().getCanonicalName();
        // The key string ends with the type, so tabs of different types pass different view model
        // keys; this local shadows the field, which is set later in initView.
        int type = getArguments().getInt("type");
        initViewModel(TaskViewModel.class, className + type);
    }

    /**
     * Puts the type into the arguments bundle that onAttach, initView and initData all read.
     */
    public static TaskListFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        type = getArguments().getInt("type");
        mSuperRefreshManager.getRecyclerView()
                .setAdapter(mAdapter = new CommonAdapter<TaskEntity>(R.layout.item_task_layout, (holder, entity) -> {
                    holder
                            .setText(com.biz.sfa.xpp.R.id.textView1, "任务主题")
                            .setText(com.biz.sfa.xpp.R.id.textView2, entity.remark)
                            .setText(R.id.textView3, "截止日期")
                            .setText(R.id.textView4, entity.endTime)
                            .setText(R.id.textView5, "发送人")
                            .setText(R.id.textView6, entity.createName)
                            .setText(R.id.textView7, "任务状态")
                            .setText(R.id.textView8, entity.getStatusDesc());
                    // Each click opens the detail screen with KEY_TYPE set to this tab's type; on
                    // tab 1 the complete button there is hidden.
                    RxUtil.click(holder.itemView)
                            .subscribe(o -> IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", type)
                                    .putExtra("KEY_ID", entity.id)
                                    .startParentActivity(getActivity(), TaskDetailFragment.class));
                }));
        mSuperRefreshManager.addDefaultItemDecoration();
        // A null page is not shown; it is turned into an error through the view model instead.
        mViewModel.taskPage.observe(this, entity -> {
            if (entity != null) {
                handlePageData(entity.getPageInfo());
                // Only tab 1 reports its count; the total comes from the page response, not from
                // the rows loaded so far.
                if (getArguments().getInt("type") == 1) {
                    EventBus.getDefault().post(new TaskNumChangeEvent(entity.getTotal()));
                }
            } else
                mViewModel.sendError(new NullPointerException("返回数据为空,请重试"));
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Subscribe
    public void onMessageEvent(AddTaskEvent event) {
        // Fired after a reply or completion on the detail screen, so the list reloads with the new
        // statuses.
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void initData() {
        // currentPage comes from the base list fragment; for example tab 1 sends the username as
        // the search condition and tab 0 sends "".
        mViewModel.getWorkTaskList(currentPage, getArguments().getInt("type") == 1 ? Global.INSTANCE.getUser().username : "");
    }

    @Override
    public void lazyLoad() {

    }
}
