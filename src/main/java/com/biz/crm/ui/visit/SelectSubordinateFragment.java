/*
 * Lists the current user's subordinates page by page. Tapping one opens SelectCustomerFragment for
 * that subordinate's id and forwards the KEY_TYPE this screen received. initData asks
 * getDownUserByCon for currentPage, and subordinatePage delivers each page to handlePageData.
 */
package com.biz.crm.ui.visit;

import android.content.Context;

import com.biz.base.BaseLazyListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.TerminalEntity;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;

/**
 * 选择下属
 */
public class SelectSubordinateFragment extends BaseLazyListFragment<VisitViewModel> {

    /**
     * Filled from KEY_TYPE in initView, but the row tap reads KEY_TYPE from the intent again
     * rather than using this field.
     */
    String type = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(VisitViewModel.class);
    }

    @Override
    public void initView() {
        setTitle("选择下属");
        type = getIntent().getStringExtra("KEY_TYPE");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<TerminalEntity>(R.layout.item_line1, (holder, entity) -> {
            holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "名称：");
            holder.setText(com.biz.sfa.xpp.R.id.text_line_1_right, entity.fullname);
            RxUtil.click(holder.itemView).subscribe(o -> IntentBuilder.Builder().putExtra("KEY_TYPE", getIntent().getStringExtra("KEY_TYPE"))
                    .putExtra("KEY_ID", entity.id).startParentActivity(getBaseActivity(), SelectCustomerFragment.class));
        }));
        mSuperRefreshManager.addDefaultItemDecoration(8);
        mSuperRefreshManager.autoRefresh();
        mViewModel.subordinatePage.observe(this, subordinatePage -> handlePageData(subordinatePage));
    }

    @Override
    public void initData() {
        mViewModel.getDownUserByCon(currentPage);
    }

    @Override
    public void lazyLoad() {

    }
}
