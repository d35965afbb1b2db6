/*
 * Menu of three report types and a history entry. Each report row opens PublishConclusionFragment
 * with KEY_TYPE 0, 1 or 2, which that fragment maps to daily, weekly and monthly. The last row
 * opens the history page in X5WebViewActivity.
 */
package com.biz.crm.ui.workconclusion;

import android.view.View;

import com.biz.base.BaseConfigFragment;
import com.biz.crm.R;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.crm.viewholder.WorkViewHolder;
import com.biz.util.IntentBuilder;
import com.biz.util.Maps;

import java.util.HashMap;

public class WorkConclusionFragment extends BaseConfigFragment {

    @Override
    protected void initView(View view) {
        setTitle("工作总结");

        WorkViewHolder.createViewWithIcon(mLinearLayout,R.mipmap.ic_day_report).setTitle("日报")
                .addClickedAction(v->{
                    // KEY_TYPE must stay in step with PublishConclusionFragment's mapping: 0 here
                    // means the daily report there, 1 weekly and 2 monthly.
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE",0)
                            .startParentActivity(getBaseActivity(),PublishConclusionFragment.class);
                });

        WorkViewHolder.createViewWithIcon(mLinearLayout,R.mipmap.ic_week_report).setTitle("周报")
                .addClickedAction(v->{
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE",1)
                            .startParentActivity(getBaseActivity(),PublishConclusionFragment.class);
                });

        WorkViewHolder.createViewWithIcon(mLinearLayout,R.mipmap.ic_month_report).setTitle("月报")
                .addClickedAction(v->{
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE",2)
                            .startParentActivity(getBaseActivity(),PublishConclusionFragment.class);
                });
        WorkViewHolder.createViewWithIcon(mLinearLayout,R.mipmap.ic_history_report).setTitle("历史记录")
                .addClickedAction(v->{
                    // An empty parameter map is passed, so the page opens with only the URL from
                    // R.string.url_historyList.
                    HashMap<String, Object> paramsMap = Maps.newHashMap();
                    X5WebViewActivity.Companion.startWebView(getActivity(),getString(R.string.url_historyList),paramsMap);
                });

    }
}
