/*
 * Form for creating a work task from a topic, content, executor, end date and photos, submitted
 * from the toolbar. Picks from other screens come back as EventBus events. ExcuterListFragment
 * posts one type-1 RecipientEntity, which becomes the executor. A posted List<RecipientEntity>
 * becomes the copiers, joined into name and username strings. DelImageEvent removes a photo. On
 * submit the fields are validated, the photos are copied to the upload directory and
 * TaskViewModel.addWorkTask is called. The addSuccess observer then posts AddTaskEvent and closes
 * the form.
 */
package com.biz.crm.ui.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseConfigFragment;
import com.biz.base.DelImageEvent;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.RecipientEntity;
import com.biz.crm.event.AddTaskEvent;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.InputViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.util.IdsUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.TimeUtil;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public class NewTaskFragment extends BaseConfigFragment<TaskViewModel> {
    private InputViewHolder topicInputViewHolder;
    InputViewHolder mContentViewHolder;
    TextViewHolder mExecuterTextViewHolder;
    /**
     * Holds the latest copier list from the event handler; only the joined strings below reach
     * addWorkTask.
     */
    List<RecipientEntity> mRecipients = Lists.newArrayList();
    /**
     * Set only by the type-1 RecipientEntity event; submit refuses to proceed while it is null.
     */
    RecipientEntity mExecuterEntity;
    TextViewHolder mTimeViewHolder;
    AddPhotoViewHolder mPhotoViewHolder;
    private TimePickerView pvTime;
    private Calendar selectedDate = Calendar.getInstance();
    CommonViewModel mCommonViewModel;// 创建公用模型
    /**
     * Joined copier names and usernames; they stay empty when no copiers are chosen and are sent
     * as-is.
     */
    String copierName = "";
    String copierBy = "";
    /**
     * The chosen end date as yyyy-MM-dd, written by the picker; an empty value blocks submission.
     */
    String time;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(TaskViewModel.class, getClass().getCanonicalName());
    }

    @Override
    protected void initView(View view) {
        setTitle("工作任务新增");
        setToolbarRightText("提交");
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
        topicInputViewHolder = InputViewHolder.createView(mLinearLayout, "任务主题", "请输入任务主题");
        mContentViewHolder = InputViewHolder.createVeticalView(mLinearLayout, R.string.text_task_content, R.string.text_task_content_hint, "", true);
        // Opens the executor list; the choice returns through the RecipientEntity subscriber, not
        // through an activity result.
        mExecuterTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, R.string.text_task_executer, R.string.text_please_select, v -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), ExcuterListFragment.class);
        });
        mTimeViewHolder = TextViewHolder.createSelectView(mLinearLayout, R.string.text_task_end_date, R.string.text_task_end_date_hint, v -> {
            showTimeDialog(time -> {
                mTimeViewHolder.setText(com.biz.http.R.id.text2, time);
            });
        });
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, true, Lists.newArrayList(), 5, 4).setTitle("添加照片");
        // Fires only after addWorkTask succeeds; the progress view shown on submit is dismissed
        // here.
        mViewModel.addSuccess.observe(this, aVoid -> {
            dismissProgressView();
            ToastUtils.showLong("新建成功");
            EventBus.getDefault().post(new AddTaskEvent());
            finish();
        });

    }


    /**
     * Builds a year/month/day picker and hands the formatted date to the action, after also
     * storing it in time.
     */
    private void showTimeDialog(Action1<String> action) {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 11 is December and the range ends on 31
        // December 2100; dates before today cannot be picked.
        endDate.set(2100, 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Remembers the pick, so reopening the picker starts on the last chosen date.
                selectedDate.setTimeInMillis(date.getTime());
                time = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                action.call(time);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(true)//是否循环滚动
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(
                        startDate,
                        endDate
                )
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间的label
                .isDialog(false)
                .build();
        pvTime.show();
    }


    @Override
    protected void onToolbarRightClicked() {
        // Checks run in a fixed order, and only the first failure is reported: topic, executor, at
        // least one photo, then end date.
        List<String> datas = mPhotoViewHolder.getData();
        if (topicInputViewHolder.getInputText() == null) {
            error("请输入任务主题");
        } else if (mExecuterEntity == null) {
            error("请选择执行人");
        } else if (Lists.isEmpty(datas)) {
            error("请添加照片");
        } else if (TextUtils.isEmpty(time)) {
            error("请选择截止时间");
        } else {
            showProgressView();
            // Photos are copied before the request; if nothing could be copied, the progress view
            // is closed and no task is sent.
            List<ImageEntity> imageEntities = ImageHandleUtils.copyFilesToUploadDir(datas);
            if (Lists.isEmpty(imageEntities)) {
                dismissProgressView();
                ToastUtils.showLong("添加图片到上传队列失败");
                return;
            }
            mViewModel.addWorkTask(topicInputViewHolder.getInputText()
                    , mContentViewHolder.getInputText()
                    , mExecuterEntity.username
                    , mExecuterEntity.fullname
                    , time
                    , copierBy
                    , copierName
                    , imageEntities);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mPhotoViewHolder != null) {
            // The photo holder gets footer text made from the logged-in user's real name and the
            // current time, applied to newly captured images.
            String footText = Global.INSTANCE.getUser().realName + " " + TimeUtil.getCurrentTime();
            mPhotoViewHolder.onActivityResult(requestCode, resultCode, data, footText);
        }
    }

    @Subscribe
    public void onMessageEvent(DelImageEvent position) {
        mRecipients.clear();
        if (position != null) {
            //照片删除事件
            mPhotoViewHolder.remove(position.getPosition());
        }
    }

    @Subscribe
    public void onMessageEvent(List<RecipientEntity> entityList) {
        if (entityList != null) {
            mRecipients.clear();
            mRecipients.addAll(entityList);
            if (Lists.isNotEmpty(mRecipients)) {
                List<String> fullName = Lists.newArrayList();
                List<String> username = Lists.newArrayList();
                for (RecipientEntity recipientEntity : mRecipients) {
                    fullName.add(recipientEntity.fullname);
                    username.add(recipientEntity.username);
                }
                // Names and usernames are joined in the same order, so position n in each string
                // refers to the same person.
                copierName = IdsUtil.toString(fullName);
                copierBy = IdsUtil.toString(username);
            }
        }
    }

    @Subscribe
    public void onMessageEvent(RecipientEntity entity) {
        // Entities without type 1 are ignored here, so only the executor screen can set the
        // executor.
        if (entity != null && entity.getType() == 1) {
            mExecuterEntity = entity;
            mExecuterTextViewHolder.setText(com.biz.http.R.id.text2, entity.fullname);
        }
    }

}
