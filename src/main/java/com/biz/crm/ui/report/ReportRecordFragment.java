/*
 * Lists past report submissions of one type, filtered by a store-name search, and opens a web
 * detail page when a row is tapped. initView reads the type from the host intent and uses it for
 * the title. It binds rows, observes reportPage and then starts the first refresh. Each search
 * passes the type and search key to ReportViewModel.findDataHistoryList, and the page that comes
 * back is handed to handlePageData.
 */
package com.biz.crm.ui.report;

import android.content.Context;

import com.biz.base.BaseLazySearchListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ReportEntity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.util.Maps;
import com.biz.util.RxUtil;

import java.util.HashMap;

public class ReportRecordFragment extends BaseLazySearchListFragment<ReportViewModel> {
    private int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ReportViewModel.class);
    }

    /**
     * Returns a fixed label for type 0 through 3. Any other value gives an empty string, so the
     * title is just the suffix.
     */
    public String getTypeStr() {
        if (type == 0) {
            return "铺货";
        } else if (type == 1) {
            return "销量";
        } else if (type == 2) {
            return "库存";
        } else if (type == 3) {
            return "竞品";
        }
        return "";
    }

    @Override
    protected void initView() {
        // Falls back to type 0 when the intent has no KEY_TYPE extra, so the screen then shows and
        // queries the first category.
        type = getIntent().getIntExtra("KEY_TYPE", 0);
        setTitle(getTypeStr() + "上报记录");
        mSearchEd.setHint("请输入门店名称");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<ReportEntity>(R.layout.item_report_record_layout, (holder, item) -> {
            //终端
            holder.setText(R.id.text_line_1_right, item.terminalName)
                    .setText(R.id.text_line_2_left, "本品品种数：" + item.bpNum)
                    .setText(R.id.text_line_2_right, "本品总数量：" + item.bpTotalNum)
                    .setText(R.id.text_line_3_left, "竞品品种数：" + item.jpNum)
                    .setText(R.id.text_line_3_right, "竞品总数量：" + item.jpTotalNum)
                    .setText(R.id.text_line_4_left, item.createDate + " " + item.createName + " 提交");

            // The tap handler is set at bind time, and it uses the item that was bound to this
            // row.
            RxUtil.click(holder.itemView).subscribe(o -> {
                HashMap<String, Object> map = Maps.newHashMap();
                map.put("id", item.id);
                // The report's id is the only parameter passed to the detail page.
                X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_displayDetail), map);
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        // The LiveData is observed with this fragment as lifecycle owner, so pages are delivered
        // only while the fragment is active.
        mViewModel.reportPage.observe(this, basePaging -> {
            handlePageData(basePaging);
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    protected void search() {
        // The base search runs before the history query, and the query takes the current
        // searchKey.
        super.search();
        mViewModel.findDataHistoryList(type, searchKey);
    }

    @Override
    public void lazyLoad() {

    }
}
