/*
 * Shows visit history as a paged list that can be searched by keyword and date range. Each search
 * sends the page, KEY_TYPE, keyword and start/end times to findHistoryVisit, and
 * historyVisitVisitPage passes the results to handlePageData. Rows show the client, the visitor
 * and the visit date.
 */
package com.biz.crm.ui.visit;

import android.content.Context;

import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.base.BaseLazy2DateSearchListFragment;
import com.biz.crm.entity.VisitObjEntity;
import com.biz.crm.ui.plancheck.PlanCheckMatterNoEditFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

/**
 * 拜访记录
 */
public class VisitHistoryFrigment extends BaseLazy2DateSearchListFragment<VisitViewModel> {


    /**
     * Read from KEY_TYPE and required to be non-null, because a row tap calls type.equals.
     * SelectCustomerTempFragment opens this screen with "03".
     */
    private String type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    @Override
    public void initView() {
        setTitle("拜访记录");
        type = getIntent().getStringExtra("KEY_TYPE");
        mSearchEd.setHint("请输入拜访客户名称");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<VisitObjEntity>(R.layout.item_line3, (holder, entity) -> {
            holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "拜访客户").setText(com.biz.sfa.xpp.R.id.text_line_2_left, "拜访人").setText(R.id.text_line_3_left, "拜访日期")
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.clientName).setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.realName).setText(R.id.text_line_3_right, entity.visitDate);
            RxUtil.click(holder.itemView).subscribe(v -> {
                // Only type "03" reacts to a tap, opening the read-only check detail for that
                // record. Any other type ignores taps.
                if (type.equals("03")) { //检查
                    IntentBuilder.Builder()
                            .putExtra("checkId", entity.id)
                            .putExtra("storeId", entity.custId)
                            .putExtra("checkDate", entity.visitDate)
                            .putExtra("clientName", entity.custName)
                            .putExtra("clientCode", entity.custCode)
                            .putExtra("clientId", entity.clientId)
                            .putExtra("custAddr", entity.custAddr)
                            .putExtra("longitude", entity.longitude)
                            .putExtra("latitude", entity.latitude)
                            .putExtra("fromCheck", true)
                            .putExtra("disNumStr", entity.disNum)
                            .putExtra("isCheckXF", "03".equals(type))
                            .putExtra("KEY_MENU_TYPE",getIntent().getStringExtra("KEY_MENU_TYPE"))
                            .startParentActivity(requireActivity(), PlanCheckMatterNoEditFragment.class);
                }

            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.autoRefresh();
        mViewModel.historyVisitVisitPage.observe(this, visitorPage -> handlePageData(visitorPage));
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void search() {
        // startTime and endTime come from the date-range base class, and the result arrives on
        // historyVisitVisitPage.
        mViewModel.findHistoryVisit(currentPage, type, searchKey, startTime, endTime);
    }
}
