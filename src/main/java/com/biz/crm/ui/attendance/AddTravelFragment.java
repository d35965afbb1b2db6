/*
 * Collects a business-trip request: a start date and an end date from a date wheel, the device's
 * current address from Baidu location, a destination, a yes/no stay choice and a purpose text. It
 * submits them through AttendanceViewModel.addTsTravel. The picked dates are kept in the startTime
 * and endTime fields as yyyy-MM-dd strings. Each picker writes its field first, and validateTime
 * then checks the pair, clearing fields and labels when the start falls after the end. Location
 * results keep overwriting mBDLocation until one carries an address. A successful submit posts
 * AddTravelEvent and closes the screen.
 */
package com.biz.crm.ui.attendance;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.event.AddTravelEvent;
import com.biz.crm.viewholder.InputViewHolder;
import com.biz.crm.viewholder.RgViewHolder;
import com.biz.crm.viewholder.TextTimeViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.location.QueryLocUtil;
import com.biz.util.TimeUtil;
import com.biz.util.VerifyChar;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class AddTravelFragment extends BaseConfigFragment<AttendanceViewModel> {

    private TextTimeViewHolder mTimeViewHolder;
    private TextViewHolder mLocationAddressHolder;
    private InputViewHolder mTravelAddressHolder;
    private RgViewHolder mRgViewHolder;
    private VerticalInputViewHolder mInputViewHolder;
    /**
     * Latest result from getLocation. It is still null if no callback has arrived before the user
     * submits, and it goes to addTsTravel as it stands.
     */
    BDLocation mBDLocation;
    /**
     * Both dates are yyyy-MM-dd text. Empty or null means not chosen yet, and the required checks
     * in onToolbarRightClicked reject that.
     */
    String startTime;
    String endTime;
    private TimePickerView pvTime;
    /**
     * Both pickers share this value, so each picker opens on whichever date was chosen last, start
     * or end.
     */
    private Calendar selectedDate = Calendar.getInstance();

    public AddTravelFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(AttendanceViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void onToolbarRightClicked() {
        // The checks run in order: start date, end date, destination. The first one that is
        // missing ends the submit here.
        if (!VerifyChar.getInstance(getActivity())
                .with(startTime).required("选择开始时间")
                .with(endTime).required("选择结束时间")
                .with(mTravelAddressHolder.getInputText()).required("请填写出差地点")
                .isValid()
                ) return;
        // -1 means neither option is selected. Otherwise the index follows the option order set in
        // initView, with no first and yes second, and it is sent as isStay.
        int isStay = mRgViewHolder.getSelectedIndexWithNoValue();
        if (isStay == -1) {
            error("请选择是否住宿");
            return;
        }
        // The progress view stays up until addTsTravelSuccess fires in the observer set up in
        // initView.
        showProgressView();
        mViewModel.addTsTravel(mTravelAddressHolder.getInputText(), startTime, endTime, mInputViewHolder.getInputText(), isStay, mBDLocation);
    }

    @Override
    protected void initView(View view) {
        setTitle("出差申请");
        setToolbarRightText("提交");
        // The first listener picks the start date into text2, and the second picks the end date
        // into text4.
        mTimeViewHolder = TextTimeViewHolder.createView(mLinearLayout, R.string.text_travel_date, R.string.text_hint_date, R.string.text_hint_date,
                v -> showTimeDialog(1, time -> {
                    // startTime has already been updated when this runs. If it now falls after the
                    // end, both dates and both labels are wiped so the user picks again from
                    // scratch.
                    if (!validateTime()) {
                        startTime = "";
                        mTimeViewHolder.setText(com.biz.http.R.id.text2, "");
                        endTime = "";
                        mTimeViewHolder.setText(R.id.text4, "");
                        return;
                    }
                    mTimeViewHolder.setText(com.biz.http.R.id.text2, time);
                })
                , v -> {
                    // An end date can only be chosen once a start date is shown, so validateTime
                    // never compares an end against a missing start.
                    if (TextUtils.isEmpty(mTimeViewHolder.getText(com.biz.http.R.id.text2))) {
                        ToastUtils.showLong("请先选择开始日期");
                        return;
                    }
                    showTimeDialog(2, time -> {
                        // An invalid end date clears only the end and keeps the start.
                        if (!validateTime()) {
                            endTime = "";
                            mTimeViewHolder.setText(R.id.text4, "");
                            return;
                        }
                        mTimeViewHolder.setText(R.id.text4, time);
                    });
                });
        mLocationAddressHolder = TextViewHolder.createView(mLinearLayout, R.string.text_location_address, "", R.string.text_refresh, v -> getLocation());
        mTravelAddressHolder = InputViewHolder.createView(mLinearLayout, R.string.text_travel_address, R.string.text_input_travel_address);
        mRgViewHolder = RgViewHolder.createView(mLinearLayout, R.string.text_whether_accommodation, R.string.text_no, R.string.text_yes);
        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle(getString(R.string.text_travel_purpose))
                .setHint(getString(R.string.text_input_travel_address))
                .setFilterLength(100);

        // Locating starts right away; the refresh action on the address row calls the same method
        // again.
        getLocation();

        // On success the progress view is hidden, AddTravelEvent is posted for any subscriber, and
        // the screen closes.
        mViewModel.addTsTravelSuccess.observe(this, s -> {
            dismissProgressView();
            EventBus.getDefault().post(new AddTravelEvent());
            finish();
        });

    }

    private void getLocation() {
        // The callback can fire repeatedly. Every result, even one without an address, replaces
        // mBDLocation, and the query is stopped only once an address string arrives.
        QueryLocUtil.getInstance(getActivity()).queryLoc(bdLocation -> {
            mBDLocation = bdLocation;
            if (mBDLocation != null && !TextUtils.isEmpty(mBDLocation.getAddrStr())) {
                QueryLocUtil.getInstance(getActivity()).stop();
                // Guards against a result arriving before the address row has been created.
                if(mLocationAddressHolder != null){
                    mLocationAddressHolder.setText(com.biz.http.R.id.text2, bdLocation.getAddrStr());
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        QueryLocUtil.getInstance(getActivity()).onDestroyView();
        super.onDestroyView();
    }

    /**
     * Parses both strings with the yyyy-MM-dd pattern and fails with a toast only when the start
     * is strictly later, so equal dates pass. For example, a start on the 5th of a month and an
     * end on the 4th gives start > end and returns false.
     */
    private boolean validateTime() {

        // 未选结束时间时不校验；开始时间晚于结束时间时校验失败
        if (TextUtils.isEmpty(endTime)) return true;
        if (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
            long start = TimeUtil.parse(startTime, "yyyy-MM-dd");
            long end = TimeUtil.parse(endTime, "yyyy-MM-dd");

            if (start > end) {
                ToastUtils.showLong("开始日期不能小于结束日期");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void showTimeDialog(int type, Action1<String> callback) {
        // The range runs from the current moment to the end of the year set below, so earlier days
        // cannot be picked. Month index 11 is December because Calendar months count from 0.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 31);

        // A new picker is built on every call and stored in pvTime.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The pick is remembered so the next picker opens on it.
                selectedDate.setTimeInMillis(date.getTime());

                // The field is written before the callback runs, so validateTime, which the
                // callback calls, sees the new value.
                if (type == 1) {
                    startTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    callback.call(startTime);
                } else {
                    endTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    callback.call(endTime);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)//初始选中日期
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }
}
