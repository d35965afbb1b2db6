package com.biz.crm.ui.attendance;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.entity.LeaveTypeEntity;
import com.biz.crm.event.AddLeaveEvent;
import com.biz.crm.viewholder.BottomSheetDialogHolder;
import com.biz.crm.viewholder.TextTimeViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.biz.util.VerifyChar;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * Leave application form with type, start and end hour, and reason. It is submitted from the
 * toolbar's right button.
 */
public class AddLeaveFragment extends BaseConfigFragment<AttendanceViewModel> {


    VerticalInputViewHolder mInputViewHolder;
    TextViewHolder mLeavelTypeHolder;
    TextTimeViewHolder mTimeViewHolder;
    /**
     * Holds the key of the chosen LeaveTypeEntity, while the row shows its value.
     */
    public String leavelType;
    /**
     * Start and end are kept as "yyyy-MM-dd HH" strings, so hour is the finest precision.
     */
    String startTime;
    String endTime;
    List<LeaveTypeEntity> types;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class);
    }


    @Override
    protected void onToolbarRightClicked() {
        // Type, start and end are checked here. The reason text is not.
        VerifyChar verifyChar=VerifyChar.getInstance(getActivity())
                .with(leavelType)
                .required("请选择请假类型")
                .with(startTime)
                .required("请选择开始时间")
                .with(endTime)
                .required("请选择结束时间");
        if(verifyChar.isValid()){
            // The progress view is dismissed only by the addTsLeaveSuccess observer.
            showProgressView();
            mViewModel.addTsLeave( leavelType,
                     startTime,
                     endTime,
                    mInputViewHolder.getInputText());
        }

    }

    @Override
    protected void initView(View mView) {
        setToolbarRightText("提交");
        setTitle(R.string.text_leave_apply);
        showProgressView();
        // Types load asynchronously. Tapping the row before they arrive, or when the list is
        // empty, reloads them instead of opening the sheet.
        mViewModel.findTsLeaveType();
        ((AttendanceViewModel)mViewModel).leaveTypeList.observe(this, list -> {
            dismissProgressView();
            types=list;
        });
        mLeavelTypeHolder = TextViewHolder.createSelectView(mLinearLayout, R.string.text_leave_type, R.string.text_please_select, v -> {
            if(Lists.isNotEmpty(types)){
                showLeaveType();
            }else{
                showProgressView();
                ((AttendanceViewModel)mViewModel).findTsLeaveType();
            }
        });

        mTimeViewHolder = TextTimeViewHolder.createView(mLinearLayout,
                R.string.text_start_and_end_date,
                R.string.text_hint_ymdh,
                R.string.text_hint_ymdh, v -> {
                    // startTime is already set when this runs. If the new start is after the end,
                    // both start and end are cleared.
                    showTimeDialog(1,s -> {
                        if(!validateTime()){
                            startTime="";
                            mTimeViewHolder.setText(com.biz.http.R.id.text2,"");
                            endTime="";
                            mTimeViewHolder.setText(R.id.text4,"");
                            return;
                        }
                        mTimeViewHolder.setText(com.biz.http.R.id.text2,s);

                    });

                }, v->{
                    // The end cannot be picked until a start is shown.
                    if(TextUtils.isEmpty(mTimeViewHolder.getText(com.biz.http.R.id.text2))){
                        ToastUtils.showLong("请先选择开始日期");
                        return;
                    }
                    showTimeDialog(2,s -> {
                        // An end before the start clears only the end.
                        if(!validateTime()){
                            endTime="";
                            mTimeViewHolder.setText(R.id.text4,"");
                            return;
                        }
                        mTimeViewHolder.setText(R.id.text4,s);
                    });

                });

        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle(getString(R.string.text_leave_reason))
                .setFilterLength(100);

        ((AttendanceViewModel)mViewModel).addTsLeaveSuccess.observe(this, aBoolean -> {
            dismissProgressView();
            EventBus.getDefault().post(new AddLeaveEvent());
            finish();
        });
    }

    private void showLeaveType() {
        List<String> typeDisplays = new ArrayList<>();
        for(LeaveTypeEntity entity:types){
            typeDisplays.add(entity.value);
        }
        // position indexes both typeDisplays and types, since they are built in the same order.
        BottomSheetDialogHolder.createDialog(getActivity(), R.string.text_leave_type, typeDisplays, (baseQuickAdapter, view, position) -> {
            mLeavelTypeHolder.setText(com.biz.http.R.id.text2,typeDisplays.get(position));
            leavelType=types.get(position).key;
        });
    }



    /**
     * Always true when no end is set. Otherwise false only when start is after end at hour
     * precision. An equal start and end pass.
     */
    private boolean validateTime() {
        if(!TextUtils.isEmpty(endTime)){
            if(TextUtils.isEmpty(startTime)&&TextUtils.isEmpty(endTime)){
                return false;
            }
            long startTimestamp=TimeUtil.parse(startTime, "yyyy-MM-dd HH");
            long endTimestamp=TimeUtil.parse(endTime, "yyyy-MM-dd HH");
            if(startTimestamp>endTimestamp){
                ToastUtils.showLong("开始日期不能小于结束日期");
                return false;
            }
        }
        return true;
    }

    /**
     * 显示日期
     *
     */
    private Calendar selectedDate= Calendar.getInstance();
    private TimePickerView pvTime;
    /**
     * selectedDate is shared by both dialogs, so each opens at the last picked time.
     */
    private void showTimeDialog(int type,Action1<String> mAction1) {

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, because Calendar months count from 0. The range starts at the
        // current time.
        endDate.set(2100,11,31);
        // The picker shows year, month, day and hour only, matching the "yyyy-MM-dd HH" format.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate.setTimeInMillis(date.getTime());
                // 开始日期
                if(type==1){
                    startTime=TimeUtil.format(date.getTime(),"yyyy-MM-dd HH");
                    mAction1.call(startTime);
                }
                // 结束日期
                else{
                    endTime=TimeUtil.format(date.getTime(),"yyyy-MM-dd HH");
                    mAction1.call(endTime);
                }

            }
        })
                .setType(new boolean[]{true, true, true, true, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE).setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();

        pvTime.show();
    }

}
