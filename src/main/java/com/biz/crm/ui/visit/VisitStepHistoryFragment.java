/*
 * Shows a past visit with the same header and sections as the live visit screen, but read-only.
 * After the two view-model requests, the visitStepWrap observer builds arrival first. It then
 * builds the step and check sections only when their lists are non-empty, and ends with departure,
 * numbering all sections with a running counter. Every tap opens its target in read-only form and
 * none is gated on visitStatus. Labels reflect the status at launch only, since nothing here
 * updates it.
 */
package com.biz.crm.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.entity.ActCheckEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.entity.VisitStepEntity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.viewholder.VisitStepInOutViewHolder;
import com.biz.crm.viewholder.VisitStepViewHolder;
import com.biz.crm.viewholder.WorkStepStoreViewHolder;
import com.biz.crm.viewholder.WorkViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitStepHistoryFragment extends BaseConfigFragment<VisitViewModel> {
    String visitType;
    VisitObjEntity custEntity;
    VisitStepInOutViewHolder mInViewHolder;
    VisitStepInOutViewHolder mOutViewHolder;
    VisitStepViewHolder workStepStoreViewHolder1;
    VisitStepViewHolder workStepStoreViewHolder2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    public static void start(Activity activity, VisitObjEntity entity, String visitType) {
        IntentBuilder.Builder()
                .putExtra("KEY_INFO", entity)
                .putExtra("KEY_TYPE", visitType)
                .startParentActivity(activity, VisitStepHistoryFragment.class);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setTitle("客户拜访");
        mLinearLayout.setDividerDrawable(null);
        custEntity = getIntent().getParcelableExtra("KEY_INFO");
        visitType = getIntent().getStringExtra("KEY_TYPE");
        // Without a visit object nothing is requested. The divider has already been cleared by
        // this point.
        if (custEntity == null) return;
        WorkStepStoreViewHolder.createView(mLinearLayout).addClickedAction(v -> {
            // 进入客户详情
            HashMap<String, Object> map = Maps.newHashMap();
            map.put("clientId", custEntity.clientId);
            map.put("clientType", custEntity.clientType);
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_customDetail), map);
        }).setText(custEntity.custName);
        showProgressView();
        mViewModel.findActDetailByCon(custEntity.clientId, custEntity.clientType);
        mViewModel.findTsDirectoryByCon(custEntity.id, visitType, custEntity.clientType, custEntity.classification);
        mViewModel.visitStepWrap.observe(this, visitStepWrapEntity -> {
            List<VisitStepEntity> stepList = visitStepWrapEntity.visitStepList;
            dismissProgressView();
            // Running section number. Arrival takes 1, and each later section takes whatever i
            // holds when it is drawn.
            int i = 1;
            mInViewHolder = VisitStepInOutViewHolder.createView(mLinearLayout)
                    .setTextView1(String.valueOf(i)).setTextView2("到访")
                    .setTextView3(custEntity.visitStatus >= 1 ? "已抵达" : "抵达").addClickedAction(v -> startVisitIn(1)).setTop(true);
            i = 2;
            // Worked numbers: with both steps and checks present the sections read 1, 2, 3, 4.
            // With no steps but some checks they read arrival 1, checks 2, departure 3. With both
            // lists empty, departure is 2.
            if (Lists.isNotEmpty(stepList)) {
                workStepStoreViewHolder1 = VisitStepViewHolder.createView(mLinearLayout).setTitle("拜访步骤").setNum(String.valueOf(i));
                i = 3;
                for (VisitStepEntity stepEntity : stepList) {
                    // The callback's row list is ignored and the step's inputResults are passed
                    // instead, with readOnly true. VisitInputFragment still merges in any saved
                    // values.
                    WorkViewHolder.createView2(workStepStoreViewHolder1.getLinearLayout2()).setTitle(stepEntity.directoryName).setConfigRows((ArrayList) stepEntity.inputResults).addClickedAction((list, directoryName) ->
                            VisitInputFragment.start(getActivity(), true, (ArrayList) stepEntity.inputResults, directoryName, visitType, custEntity, stepEntity)
                    );
                }
            }
            if (Lists.isNotEmpty(visitStepWrapEntity.actCheckLit)) {
                // The checks section takes i, which is 2 or 3 depending on whether steps were
                // drawn, then advances it for departure.
                workStepStoreViewHolder2 = VisitStepViewHolder.createView(mLinearLayout).setTitle("活动检查").setNum(String.valueOf(i));
                i++;
                for (ActCheckEntity checkEntity : visitStepWrapEntity.actCheckLit) {
                    // READ_ONLY true is added on top of the extras the live visit screen sends.
                    WorkViewHolder.createView2(workStepStoreViewHolder2.getLinearLayout2()).setTitle(checkEntity.actName)
                            .addClickedAction(v -> IntentBuilder.Builder().putExtra("KEY_INFO", checkEntity).putExtra("visitType", visitType).putExtra("visitId", custEntity.id).putExtra("READ_ONLY", true)
                                    .startParentActivity(getActivity(), ActCheckFragment.class));
                }
            }
            // Departure takes the final counter value. Its label reads as left only at status 2,
            // and its background is blue from status 1.
            mOutViewHolder = VisitStepInOutViewHolder.createView(mLinearLayout).setTextView1(String.valueOf(i)).setTextView2("离店")
                    .setTextView3(custEntity.visitStatus == 2 ? "已离开" : "离开").addClickedAction(v -> startVisitIn(2)).setTop(false)
                    .setTextView3Bg(custEntity.visitStatus >= 1 ? R.drawable.corner_10_blue_bg_dialog : R.drawable.corner_10_gray_bg_dialog);
        });
    }

    private void startVisitIn(int type) {
        // isRead true makes VisitInFragment show the saved record, or nothing if none exists, and
        // never the form.
        VisitInFragment.start(getActivity(), type, custEntity.clientId, custEntity.clientName, custEntity.id, visitType, custEntity.clientType, true);
    }
}
