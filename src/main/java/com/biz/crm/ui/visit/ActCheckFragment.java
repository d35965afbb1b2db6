/*
 * Shows and submits an activity check for one visit, reading the read-only flag, the check entity,
 * the visit type and the visit id from the intent. It then asks the view model for any saved check
 * and builds the screen when actCheck delivers it. With no saved check on an editable screen it
 * adds a photo picker, a remarks box and a submit button. An AI-recognised record opens a web
 * detail page instead. Any other result is shown read-only. Submitting uploads the photos through
 * CommonViewModel, then saves the check, and the saveCheckAct success observer shows a toast and
 * closes the screen.
 */
package com.biz.crm.ui.visit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.entity.ActCheckEntity;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.viewholder.ActCheckStoreViewHolder;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.ShowPhotoViewHolder;
import com.biz.crm.viewholder.VerticalInputViewHolder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.viewholder.OneButtonViewHolder;

import java.util.HashMap;
import java.util.List;

public class ActCheckFragment extends BaseConfigFragment<VisitViewModel> {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    ActCheckStoreViewHolder mCheckStoreViewHolder;
    CommonViewModel mCommonViewModel;

    ActCheckEntity mEntity;
    public String visitType, visitId;

    VerticalInputViewHolder mInputViewHolder;
    AddPhotoViewHolder mPhotoViewHolder;
    boolean readOnly;

    @Override
    protected void initView(View view) {
        setTitle("活动检查");
        readOnly = getIntent().getBooleanExtra("READ_ONLY", false);
        // mEntity is dereferenced straight away for its names and actDetailCode, so the intent
        // must carry KEY_INFO.
        mEntity = getIntent().getParcelableExtra("KEY_INFO");
        visitType = getIntent().getStringExtra("visitType");
        visitId = getIntent().getStringExtra("visitId");
        mCheckStoreViewHolder = ActCheckStoreViewHolder.createView(mLinearLayout)
                .addClickedAction(v -> {

                }).setText(mEntity.actSubclassName, mEntity.terminalName);

        // This progress view is dismissed only in the actCheck observer, which every branch passes
        // through.
        showProgressView();
        mViewModel.getCheckActDetail(mEntity.actDetailCode, visitId, visitType);

        mViewModel.actCheck.observe(this, entity -> {
            dismissProgressView();

            // A null entity means no check is saved yet, so an editable screen gets the input
            // form. A null entity on a read-only screen falls to the last branch, which shows an
            // empty photo list and empty remarks.
            if(entity == null && !readOnly) {
                mCheckStoreViewHolder.setMarginsWithDP(0, 0, 0, 10);
                // The entity is always null on this path, so the photo title prefix is "" and the
                // title reads just "拍照".
                initInputView(entity);
            }else if(entity != null && TextUtils.equals(entity.isAi, "Y")) {
                HashMap<String, Object> map = Maps.newHashMap();
                map.put("id", entity.id);
                X5WebViewActivity.Companion.startWebView(getBaseActivity(),
                        "/page/sfaWebController/distinguishDetail",
                        map);
                // Closing after the web page starts means Back does not return to this empty
                // screen.
                finish();
            }else {
                ShowPhotoViewHolder.createPhotoView(mLinearLayout)
                        .setTitle((entity != null? entity.getModelProjectName() : "") + "拍照")
                        .setData(entity != null ? entity.picList : Lists.newArrayList());

                VerticalInputViewHolder.createView(mLinearLayout)
                        .setTitle("备注")
                        .setFilterLength(100)
                        .setInputText(entity != null ? entity.remarks : "")
                        .setOnlyShow(true);
            }
        });

        mViewModel.saveCheckActSuccess.observe(this, isSuc -> {
            showToast("提交成功");
            finish();
        });
    }

    private void initInputView(ActCheckEntity entity) {
        String name = entity != null? entity.getModelProjectName() : "";
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout,
                true, Lists.newArrayList(), 5, 4)
                .setTitle(name + "拍照");

        mInputViewHolder = VerticalInputViewHolder.createView(mLinearLayout)
                .setTitle("备注")
                .setFilterLength(100);

        OneButtonViewHolder.createView(mLlContent, "提交", v -> {
            List datas = mPhotoViewHolder.getData();
            // With no photos, submission stops before any progress view or upload begins.
            if(Lists.isEmpty(datas)) {
                error("请拍照");
                return;
            }

            showProgressView();
            // Upload the photos first, then submit the check with the uploaded file list
            mCommonViewModel.fileUpload(datas, uploads -> {
                // The check id and discernModel come from the intent's mEntity, since the fetched
                // entity was null on this path.
                mViewModel.saveCheckAct(mInputViewHolder.getInputText(), visitType,
                        visitId, mEntity.id, mEntity.discernModel, uploads);
            });
        }).setMarginsWithDP(20, 0, 20, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mPhotoViewHolder exists only in input mode, so results are forwarded to it only when it
        // was created.
        if(mPhotoViewHolder != null) mPhotoViewHolder.onActivityResult(requestCode, resultCode, data);
    }
}
