/*
 * Sets up a two-tab task page titled by a string resource: tab lists built with arguments 1 and 2
 * go in with a title each, and the toolbar's add icon opens NewTaskFragment.
 */
package com.biz.crm.ui.task;

import android.widget.TextView;

import com.biz.base.BaseTabFragment;
import com.biz.crm.R;
import com.biz.util.IntentBuilder;

public class TaskTabFragment extends BaseTabFragment {

    private TextView textView;

    @Override
    protected void initPage() {
        setTitle(R.string.text_work_task);
        // Fragments are added in the same order as the titles below, so argument 1 sits beside the
        // first title.
        mFragments.add(TaskListFragment.newInstance(1));
        mFragments.add(TaskListFragment.newInstance(2));
        mTitles.add("收到任务");
        mTitles.add("发送任务");
        setToolbarRightImageRes(R.drawable.vector_add_black_24dp);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getBaseActivity(), NewTaskFragment.class);
    }
}
