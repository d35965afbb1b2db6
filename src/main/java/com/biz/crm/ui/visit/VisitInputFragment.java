/*
 * Shows the configurable input rows of one visit step and saves them. start passes the row
 * template, a read-only flag, the title, the visit type, the visit object and the step.
 * onViewCreated asks the view model for rows already saved for that step and visit, copies their
 * values into the template by lableCode, and hands the result to onConfig. onButtonClicked saves
 * the form, and the doSaveSuccess observer closes the screen.
 */
package com.biz.crm.ui.visit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.biz.crm.base.BaseNetConfigFragment;
import com.biz.crm.entity.NetConfigRowEntity;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.entity.VisitStepEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VisitInputFragment extends BaseNetConfigFragment<VisitViewModel> {
    VisitObjEntity mEntity;
    String visitType;
    VisitStepEntity mStepEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    public static void start(Activity activity, boolean readOnly, ArrayList<NetConfigRowEntity> configRowEntities, String directoryName, String visitType, VisitObjEntity entity, VisitStepEntity stepEntity) {
        IntentBuilder.Builder()
                .putExtra("KEY_LIST", configRowEntities)
                .putExtra("KEY_BOOLEAN", readOnly)
                .putExtra("KEY_TITLE", directoryName)
                .putExtra("KEY_TYPE", visitType)
                .putExtra("KEY_INFO", entity)
                .putExtra("KEY_INFO2", stepEntity)
                .startParentActivity(activity, VisitInputFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getIntent().getStringExtra("KEY_TITLE"));
        mEntity = getIntent().getParcelableExtra("KEY_INFO");
        visitType = getIntent().getStringExtra("KEY_TYPE");
        mStepEntity = getIntent().getParcelableExtra("KEY_INFO2");
        mViewModel.doSaveSuccess.observe(this, result -> {
            dismissProgressView();
            finish();
        });
        // mStepEntity and mEntity are dereferenced without checks, so start must be given a
        // non-null entity and stepEntity.
        mViewModel.getDirectoryInputHisDetail(mStepEntity.directoryCode, mEntity.id, visitType);
        mViewModel.configRowsHistory.observe(this, configRowEntities -> {
            // The template is read fresh from the intent each time saved rows arrive, and its rows
            // are changed in place.
            ArrayList<NetConfigRowEntity> list = getIntent().getParcelableArrayListExtra("KEY_LIST");

            if (Lists.isNotEmpty(configRowEntities)) {
                for (NetConfigRowEntity configRowEntity : configRowEntities) {
                    // Only the first template row with a matching lableCode takes the saved value,
                    // and saved rows without a match are dropped. For example, saved rows A=5 and
                    // Z=1 over template rows A and B leave A=5 and B unchanged.
                    List<NetConfigRowEntity> filterIt = Utils.filterIt(list, bean -> TextUtils.equals(bean.lableCode, configRowEntity.lableCode));
                    if (Lists.isNotEmpty(filterIt)) {
                        filterIt.get(0).lableValue = configRowEntity.lableValue;
                    }
                }
                // Once any saved value exists, the rows are configured with true in the place
                // where the launch read-only flag otherwise goes.
                onConfig(true, list);
            } else if (Lists.isNotEmpty(list)) {
                // With no saved rows the launch flag decides. With no template either, nothing is
                // drawn.
                onConfig(getIntent().getBooleanExtra("KEY_BOOLEAN", false), list);
            }
        });
    }

    @Override
    public void onButtonClicked(List<NetConfigRowEntity> rowEntities) {
        // An empty list means getData refused the form and has already said what is missing.
        if (Lists.isEmpty(rowEntities)) return;
        showProgressView();
        // mEntity.id is sent as the visit id, alongside the client fields and the step's code, id
        // and name.
        mViewModel.doSave(mEntity.clientId, mEntity.clientName, mEntity.clientType, mStepEntity.directoryCode, mStepEntity.id, mStepEntity.directoryName, mEntity.id, visitType, getData());
    }
}
