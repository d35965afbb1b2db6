/*
 * Shows the attendance menu as four tiles: clock-in, clock-out, leave requests and history. Every
 * time the screen resumes, it fetches the attendance record again. The view model's list of
 * integers is applied to the tiles by position through setTxtRed.
 */
package com.biz.crm.ui.attendance;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.viewholder.WorkViewHolder;
import com.biz.util.IntentBuilder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AttendanceManagerFragment extends BaseConfigFragment<AttendanceManagerViewModel> {


    public AttendanceManagerFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceManagerViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the tiles update again when the user comes back from a
        // screen opened here.
        mViewModel.findAttendanceRecord();
    }

    @Override
    protected void initView(View view) {
        setTitle("考勤管理");

        List<WorkViewHolder> list = new ArrayList<>();
        // Both clock tiles open ClockInAddFragment and differ only by KEY_TYPE: 1 here and 2
        // below.
        list.add(addView("上班签到", v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(getBaseActivity(), ClockInAddFragment.class);
        }));
        list.add(addView("下班签退", v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 2)
                    .startParentActivity(getBaseActivity(), ClockInAddFragment.class);
        }));
        list.add(addView("请假申请", v ->
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), LeaveApplyListFragment.class)));
        list.add(addView("考勤历史", v ->
                IntentBuilder.Builder().startParentActivity(getBaseActivity(), AttendanceHistoryFragment.class)));
        // The order of the tiles in list is the contract: the i-th integer goes to the i-th tile.
        mViewModel.getActCheckLiveData().observe(getViewLifecycleOwner(), new Observer<List<Integer>>() {
            @Override
            public void onChanged(List<Integer> integers) {
                if (integers == null) return;
                // A list of any other length is ignored entirely. For example, three values for
                // four tiles leave every tile unchanged.
                if (list.size() != integers.size()) return;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setTxtRed(integers.get(i));
                }
            }
        });
    }

    /**
     * Builds a tile in mLinearLayout with the given title and tap action. It is returned so
     * initView can keep it in list for setTxtRed.
     */
    private WorkViewHolder addView(String title, Action1<Object> action) {
        return WorkViewHolder
                .createView(mLinearLayout)
                .setTitle(title)
                .addClickedAction(action);
    }
}
