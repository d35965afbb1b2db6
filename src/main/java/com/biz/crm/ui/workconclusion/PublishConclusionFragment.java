/*
 * Form for submitting a daily, weekly or monthly work summary. The KEY_TYPE intent extra (0, 1 or
 * 2) picks the title and the two field labels. The user fills in a summary and a plan and picks a
 * visibility scope. The toolbar button validates the form and sends everything through
 * WorkSummaryViewModel.addTsWorkSummary, and the screen closes when addSuccess is posted.
 */
package com.biz.crm.ui.workconclusion;

import android.content.Context;
import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.viewholder.BottomSheetDialogHolder;
import com.biz.crm.viewholder.InputViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.util.Lists;
import com.biz.util.VerifyChar;
import com.blankj.utilcode.util.ToastUtils;

public class PublishConclusionFragment extends BaseConfigFragment<WorkSummaryViewModel>{



    InputViewHolder mInputViewHolder;
    InputViewHolder mInputViewHolder2;
    /**
     * Index of the chosen visibility option, 0 to 2 in the bottom-sheet order; stays 0, the first
     * option, if the sheet is never opened, and is sent as permissionType.
     */
    public int select = 0;
    TextViewHolder mTextViewHolder ;
    /**
     * Report kind read from KEY_TYPE in initView; any value other than 0, 1 or 2 gives an empty
     * title and resource id 0 from the getters below.
     */
    int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is set up when the fragment attaches, before initView registers the
        // addSuccess observer.
        initViewModel(WorkSummaryViewModel.class,getClass().getCanonicalName());
    }

    @Override
    protected void onToolbarRightClicked() {
        // Both fields are required; if either fails, the method returns before the progress view
        // is shown or anything is sent.
        if(!VerifyChar.getInstance(getActivity())
                .with(mInputViewHolder.getInputText()).required("请输入工作总结")
                .with(mInputViewHolder2.getInputText()).required("请输入工作计划")
                .isValid()){
            return;
        }
        showProgressView();

        // The type is read again from the intent with the same default of 0, so it matches the
        // type field.
        mViewModel.addTsWorkSummary(getIntent().getIntExtra("KEY_TYPE",0), mInputViewHolder.getInputText(), mInputViewHolder2.getInputText(),select);
    }


    public String getTitle(){
        if(type == 0){
            return "发日报";
        }
        if(type == 1){
            return "发周报";
        }
        if(type == 2){
            return "发月报";
        }
        return "";
    }

    public int getToday(){
        if(type == 0){
            return R.string.text_today_work_conclusion;
        }
        if(type == 1){
            return R.string.text_week_work_conclusion;
        }
        if(type == 2){
            return R.string.text_month_work_conclusion;
        }
        return 0;
    }

    public int getNext(){
        if(type == 0){
            return R.string.text_tomorrow_work_plan;
        }
        if(type == 1){
            return R.string.text_next_week_work_plan;
        }
        if(type == 2){
            return R.string.text_next_month_work_plan;
        }
        return 0;
    }

    @Override
    protected void initView(View view) {
        // Must be set before getTitle, getToday and getNext run, since all three branch on it.
        type = getIntent().getIntExtra("KEY_TYPE",0);
        setTitle(getTitle());
        setToolbarRightText("提交");


        mInputViewHolder = InputViewHolder.createVeticalView(mLinearLayout,getToday(),"",true);
        mInputViewHolder2 = InputViewHolder.createVeticalView(mLinearLayout,getNext(),"",true);

        mTextViewHolder = TextViewHolder.createSelectView2(mLinearLayout, R.string.text_visible_scope, R.string.text_visible_scope_hint, v -> {
            // The lambda's select parameter is the tapped index and shadows the field, hence
            // this.select; the tapped option's text is copied into the row's text2 view.
            BottomSheetDialogHolder.createDialog(getActivity(), R.string.text_visible_scope, Lists.newArrayList(new String[]{"自己及上级", "所在组织及下级", "全公司"}), (adapter, view1, select) -> {
                this.select = select;
                mTextViewHolder.setText(com.biz.http.R.id.text2,(String) adapter.getItem(select));
            });
        });

        // Any posted value counts as success: the progress view is dismissed, a toast is shown and
        // the screen finishes.
        mViewModel.addSuccess.observe(this,success ->{
            dismissProgressView();
            ToastUtils.showLong("提交成功");
            finish();
        });



    }
}
