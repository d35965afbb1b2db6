/*
 * Shows one work task fetched by the id in the launching intent and, while the task is open
 * (status 0), lets the user reply with text and photos or mark it complete. initView starts the
 * fetch, and when taskEntity emits it appends field rows to mLinearLayout; the task status decides
 * whether reply inputs and buttons are added or only earlier replies are listed. reply() and
 * commit() check the input, copy the chosen photos into the upload directory, then call the view
 * model. Either call ends in updateSuccess, which notifies list screens and closes this one. Photo
 * picker results come back through onActivityResult and are passed to the photo holder.
 */
package com.biz.crm.ui.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ImageEntity;
import com.biz.crm.entity.ReplyEntity;
import com.biz.crm.entity.TaskEntity;
import com.biz.crm.event.AddTaskEvent;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.ContentWithPicViewHolder;
import com.biz.crm.viewholder.InputViewHolder;
import com.biz.crm.viewholder.ShowPhotoViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.crm.viewholder.TwoButtonViewHolder;
import com.biz.util.Lists;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaskDetailFragment extends BaseConfigFragment<TaskViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by the canonical class name alone, so every detail screen uses
        // the same key.
        initViewModel(TaskViewModel.class, this.getClass().getCanonicalName());
    }

    private CommonViewModel mCommonViewModel;
    /**
     * Copied from the KEY_TYPE extra, default 0; the list screen passes its own tab type here, and
     * a value of 1 hides the complete button.
     */
    int type;

    @Override
    protected void initView(View view) {
        setTitle("工作任务详情");
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        showProgressView();
        // The request is sent before the observer below is attached; LiveData gives its latest
        // value to an observer when it becomes active, so a fast response is not lost.
        mViewModel.getWorkTaskInfo(getIntent().getStringExtra("KEY_ID"));
        mViewModel.taskEntity.observe(this, entity -> {
            // A null task returns before the progress view is dismissed, so the spinner stays up.
            if (entity == null) return;
            dismissProgressView();
            mLinearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
            TextViewHolder.createView(mLinearLayout, R.string.text_task_end_date, entity.endTime);
            TextViewHolder.createView(mLinearLayout, R.string.text_task_executer, entity.executorBy);
            TextViewHolder.createView(mLinearLayout, R.string.text_task_send, entity.copierBy);
            TextViewHolder.createView(mLinearLayout, "任务状态", entity.getStatusDesc());

            InputViewHolder.createVeticalView(mLinearLayout, R.string.text_task_content, R.string.text_task_content_hint,
                    entity.taskContent, false);
            ShowPhotoViewHolder.createPhotoView(mLinearLayout).setData(entity.getImgUrlList()).hideHead();
            // Status 0 builds the editable reply form, status 1 or 3 only lists past replies, and
            // any other status shows just the fields and photos.
            if (entity.taskStatus == 0) {
                if (entity.workTaskReplyVoList != null && entity.workTaskReplyVoList.size() > 0) {
                    TextViewHolder.createView(mLinearLayout, "历史回复", "");
                    setReply(entity);
                }
                // These two holders are assigned only in this branch, and reply() and commit() use
                // them without null checks; that works because the buttons that call them exist
                // only here too.
                mInputViewHolder = InputViewHolder.createVeticalView(mLinearLayout, R.string.text_reply,
                        R.string.text_reply_hint, "", true);
                mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, true, Lists.newArrayList(), 5, 4)
                        .setTitle("上传照片");
                // The buttons go into mLlContent, not the scrolling mLinearLayout; the first
                // button calls reply() and the second calls commit().
                TwoButtonViewHolder holder = TwoButtonViewHolder.createView(mLlContent, R.string.text_reply_simple,
                        R.string.btn_complete, view1 -> reply(), view1 -> commit());
                // With type 1 only the reply button stays, restyled with the primary color and
                // white text.
                if (type == 1) {
                    holder.getButton1().setBackgroundResource(R.color.colorPrimary);
                    holder.getButton1().setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
                    holder.getButton2().setVisibility(View.GONE);
                }
            } else if (entity.taskStatus == 1 || entity.taskStatus == 3) {
                if (entity.workTaskReplyVoList != null && entity.workTaskReplyVoList.size() > 0) {
                    TextViewHolder.createView(mLinearLayout, "任务回复", "");
                    setReply(entity);
                }
            }
        });
        // Both replyTask and commitWorkTask post to updateSuccess, so one handler covers both; the
        // AddTaskEvent makes subscribed list screens refresh before this screen finishes.
        mViewModel.updateSuccess.observe(this, b -> {
            dismissProgressView();
            EventBus.getDefault().post(new AddTaskEvent());
            ToastUtils.showLong("处理成功");
            finish();
        });
    }

    /**
     * Adds one row per reply, with the image URLs gathered from its image list; each text view is
     * set only if the holder's layout has it.
     */
    private void setReply(TaskEntity entity) {
        for (ReplyEntity replyEntity : entity.workTaskReplyVoList) {
            List<String> list = new ArrayList<>();
            for (ImageEntity imgEntity : replyEntity.getImgList()) {
                list.add(imgEntity.imgUrl);
            }
            ContentWithPicViewHolder
                    holder = ContentWithPicViewHolder.createView(mLinearLayout, list);
            if (holder.getItemContentWithPicTvContent() != null)
                holder.getItemContentWithPicTvContent().setText(replyEntity.getReplyContent());
            if (holder.getItemContentWithPicTvName() != null)
                holder.getItemContentWithPicTvName().setText(replyEntity.getReplyBy());
            if (holder.getItemContentWithPicTvTime() != null)
                holder.getItemContentWithPicTvTime().setText(replyEntity.getReplyTime());
        }
    }

    InputViewHolder mInputViewHolder;
    private AddPhotoViewHolder mPhotoViewHolder;

    //回复
    private void reply() {
        // A reply needs non-empty text and at least one photo; either check failing shows an error
        // and sends nothing.
        if (TextUtils.isEmpty(mInputViewHolder.getInputText())) {
            error("请输入任务回复");
            return;
        }
        List<String> photoList = mPhotoViewHolder.getData();
        if (Lists.isEmpty(photoList)) {
            error("请上传照片");
            return;
        }
        showProgressView();
        // Photos are copied before upload; an empty result counts as failure, so the progress view
        // is dismissed and a toast shown instead of sending the request.
        List<ImageEntity> entityList = ImageHandleUtils.copyFilesToUploadDir(photoList);
        if (Lists.isEmpty(entityList)) {
            dismissProgressView();
            ToastUtils.showLong("添加图片到上传队列失败");
            return;
        }
        // The reply author is the logged-in user's username, not a value entered on screen.
        mViewModel.replyTask(getIntent().getStringExtra("KEY_ID"), entityList
                , mInputViewHolder.getInputText(), Global.INSTANCE.getUser().username);
    }

    //提交
    private void commit() {
        // Completing needs no text, only at least one photo; the same copy-and-check step as
        // reply() follows.
        List<String> photoList = mPhotoViewHolder.getData();
        if (Lists.isEmpty(photoList)) {
            error("请上传照片");
            return;
        }
        showProgressView();
        List<ImageEntity> entityList = ImageHandleUtils.copyFilesToUploadDir(photoList);
        if (Lists.isEmpty(entityList)) {
            dismissProgressView();
            ToastUtils.showLong("添加图片到上传队列失败");
            return;
        }
        // Sends taskStatus 1, which the detail view treats as a read-only status on the next load.
        mViewModel.commitWorkTask(getIntent().getStringExtra("KEY_ID"), 1, entityList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo holder exists only for open tasks, so results for other tasks are ignored.
        if (mPhotoViewHolder != null)
            mPhotoViewHolder.onActivityResult(requestCode, resultCode, data);
    }
}
