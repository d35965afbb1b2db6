/*
 * Runs a live visit to one client as four numbered sections: arrival, the visit steps, the
 * activity checks and departure. A header above them opens the client's detail web page. initView
 * requests the step directory and activity details, then builds every section when visitStepWrap
 * emits. custEntity.visitStatus gates the flow: steps, checks and departure refuse to open until
 * it is at least 1. A VisitInEvent from a saved arrival or departure raises the status by one and
 * updates the labels. A temporary visit is first registered with addLineTemp, and its result
 * replaces custEntity before arrival opens.
 */
package com.biz.crm.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.entity.ActCheckEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.entity.VisitStepEntity;
import com.biz.crm.event.RefreshVisitListEvent;
import com.biz.crm.event.VisitInEvent;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.viewholder.VisitStepInOutViewHolder;
import com.biz.crm.viewholder.VisitStepViewHolder;
import com.biz.crm.viewholder.WorkStepStoreViewHolder;
import com.biz.crm.viewholder.WorkViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VisitStepFragment extends BaseConfigFragment<VisitViewModel> {
    String visitType;
    /**
     * Visit object taken from the launch extras and replaced after addLineTemp. The click handlers
     * read this field at click time, so they see the new object and any raised visitStatus.
     */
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
                .startParentActivity(activity, VisitStepFragment.class);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        setTitle("客户拜访");
        custEntity = getIntent().getParcelableExtra("KEY_INFO");
        visitType = getIntent().getStringExtra("KEY_TYPE");
        // Without a visit object nothing is requested and only the title is shown.
        if (custEntity == null) return;
        mLinearLayout.setDividerDrawable(null);
        WorkStepStoreViewHolder.createView(mLinearLayout).addClickedAction(v -> {
            // 进入客户详情
            HashMap<String, Object> map = Maps.newHashMap();
            map.put("clientId", custEntity.clientId);
            map.put("clientType", custEntity.clientType);
            X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_customDetail), map);
        }).setText(custEntity.custName);
        // One progress view covers both requests and is dismissed when visitStepWrap emits.
        showProgressView();
        mViewModel.findTsDirectoryByCon(custEntity.id, visitType, custEntity.clientType, custEntity.classification);
        mViewModel.findActDetailByCon(custEntity.clientId, custEntity.clientType);

        mViewModel.visitStepWrap.observe(this, entity -> {
            dismissProgressView();
            mInViewHolder = VisitStepInOutViewHolder.createView(mLinearLayout)
                    .setTextView1("1")
                    .setTextView2("到访")
                    .setTextView3(custEntity.visitStatus >= 1 ? "已抵达" : "抵达")
                    .addClickedAction(v -> {
                        // Both checks must hold. In every other case arrival opens directly with
                        // the current visit id.
                        if (TextUtils.equals(visitType, "01") && TextUtils.equals(custEntity.id, "0")) {
                            // 当visitType=01,并且路线visitId=0，临时拜访，先调add API
                            showProgressView();
                            mViewModel.addLineTemp(custEntity.clientId, custEntity.clientType);
                        } else {
                            startVisitIn(1);
                        }
                    }).setTop(true);
            // Section numbers here are fixed, so steps stay 2 and checks 3 even when their lists
            // are empty and the sections show only a title.
            workStepStoreViewHolder1 = VisitStepViewHolder.createView(mLinearLayout).setTitle("拜访步骤").setNum("2");
            if (Lists.isNotEmpty(entity.visitStepList)) {
                for (VisitStepEntity stepEntity : entity.visitStepList) {
                    WorkViewHolder.createView2(workStepStoreViewHolder1.getLinearLayout2()).setTitle(stepEntity.directoryName).setConfigRows((ArrayList) stepEntity.inputResults)
                            .addClickedAction((list, directoryName) -> {
                                // visitStatus is read when the row is tapped, so steps unlock as
                                // soon as the arrival event raises it to 1, without rebuilding the
                                // list.
                                if (custEntity.visitStatus < 1) {
                                    ToastUtils.showLong("请先进行到访操作");
                                    return;
                                }
                                // Opened editable, with the rows and the directory name that the
                                // step view hands to the callback.
                                VisitInputFragment.start(getActivity(), false, list, directoryName, visitType, custEntity, stepEntity);
                            });
                }
            }
            workStepStoreViewHolder2 = VisitStepViewHolder.createView(mLinearLayout).setTitle("活动检查").setNum("3");
            if (Lists.isNotEmpty(entity.actCheckLit)) {
                for (ActCheckEntity checkEntity : entity.actCheckLit) {
                    WorkViewHolder.createView2(workStepStoreViewHolder2.getLinearLayout2()).setTitle(checkEntity.actName)
                            .addClickedAction(v -> {
                                // Same arrival gate as the visit steps.
                                if (custEntity.visitStatus < 1) {
                                    ToastUtils.showLong("请先进行到访操作");
                                    return;
                                }
                                // The check screen receives the check, the visit type and the
                                // visit id.
                                IntentBuilder.Builder().putExtra("KEY_INFO", checkEntity).putExtra("visitType", visitType).putExtra("visitId", custEntity.id)
                                        .startParentActivity(getActivity(), ActCheckFragment.class);
                            });
                }
            }
            mOutViewHolder = VisitStepInOutViewHolder.createView(mLinearLayout)
                    .setTextView1("4")
                    .setTextView2("离店")
                    .setTextView3(custEntity.visitStatus == 2 ? "已离开" : "离开")
                    .addClickedAction(v -> {
                        // Departure opens for any status above 0, including 2.
                        if (custEntity.visitStatus > 0) {
                            startVisitIn(2);
                        } else {
                            ToastUtils.showLong("请先进行到访操作");
                        }
                    }).setTop(false)
                    .setTextView3Bg(custEntity.visitStatus >= 1 ? R.drawable.corner_10_blue_bg_dialog : R.drawable.corner_10_gray_bg_dialog);
        });
        mViewModel.addLineTempSuccess.observe(this, visitObjEntity -> {
            dismissProgressView();
            // The returned object carries the registered visit, so startVisitIn sends its id
            // instead of "0". The list screen is told to refresh because a new visit now exists.
            custEntity = visitObjEntity;
            startVisitIn(1);
            // 通知拜访列表刷新
            EventBus.getDefault().post(new RefreshVisitListEvent());
        });
    }

    @Subscribe
    public void onMessageEvent(VisitInEvent event) {
        if (custEntity != null) {
            // The event does not say which action was saved, so the status counts saves. From 0
            // the first save makes 1 (arrival) and the next makes 2 (departure); only these two
            // values update a label.
            custEntity.visitStatus = custEntity.visitStatus + 1;
            if (custEntity.visitStatus == 2 && mOutViewHolder != null) {
                mOutViewHolder.setTextView3Bg(R.drawable.corner_10_blue_bg_dialog);
                mOutViewHolder.setTextView3("已离开");
            }
            if (custEntity.visitStatus == 1 && mInViewHolder != null) {
                mInViewHolder.setTextView3Bg(R.drawable.corner_10_blue_bg_dialog);
                mInViewHolder.setTextView3("已抵达");
            }
        }
    }

    private void startVisitIn(int type) {
        // Always asks for the editable form (isRead false). VisitInFragment still shows the saved
        // record if one exists.
        VisitInFragment.start(getActivity(), type, custEntity.clientId, custEntity.clientName, custEntity.id, visitType, custEntity.clientType, false);
    }
}
