/*
 * Shows a searchable list of competitor products whose rows toggle on and off. The toolbar confirm
 * button posts the checked entries as a List on the default EventBus and closes the screen.
 * Selection lives in mBooleanArray, keyed by adapter position. A row click flips its flag and
 * rebinds that row, and binding reads the same flag to show or clear the check mark. Search
 * results arrive through competitiveInfoPage and go to handlePageData.
 */
package com.biz.crm.ui.report;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.biz.base.BaseLazySearchListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.CompetitiveInfoEntity;
import com.biz.util.GlideImageLoader;
import com.biz.util.Lists;
import com.biz.util.RxUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectCompetitiveInfoFragment extends BaseLazySearchListFragment<ReportViewModel> {
    /**
     * Maps an adapter position to a checked flag. Positions never clicked read as false.
     */
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ReportViewModel.class);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Walks every loaded row in order, so the posted list keeps display order. With nothing
        // checked, an empty list is still posted. Example: five rows with positions 1 and 3
        // checked posts data[1] then data[3].
        List<CompetitiveInfoEntity> list = Lists.newArrayList();
        List<CompetitiveInfoEntity> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (mBooleanArray.get(i, false)) {
                list.add(data.get(i));
            }
        }
        EventBus.getDefault().post(list);
        finish();
    }

    @Override
    protected void initView() {
        setTitle("选择竞品");
        setToolbarRightText("确定");
        mSearchEd.setHint("请输入竞品名称");
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<CompetitiveInfoEntity>(R.layout.item_goods_layout, (holder, item) -> {
            holder.setText(R.id.textView1, item.productInfoName)
                    .setText(R.id.textView2, item.productInfoType)
                    .setGone(R.id.textView2, false)
                    .setText(R.id.textView3, item.productInfoCode);

            // The mark is read at bind time for the current position, so a recycled view shows
            // this row's state. Resource 0 clears the image.
            boolean b = mBooleanArray.get(holder.getLayoutPosition(), false);
            ((ImageView) holder.getView(R.id.imageView2)).setImageResource(b ? R.drawable.selector_select : 0);

            ImageView imageView = (ImageView) holder.getView(R.id.imageView1);
            GlideImageLoader.getInstance().displayImage(getActivity(), item.productImgUrl, imageView);

            RxUtil.click(holder.itemView).subscribe(o -> {
                // The position is read again when clicked, not taken from bind time.
                // notifyItemChanged then rebinds the row so the mark updates.
                boolean b1 = mBooleanArray.get(holder.getLayoutPosition(), false);
                mBooleanArray.put(holder.getLayoutPosition(), !b1);
                mAdapter.notifyItemChanged(holder.getLayoutPosition());
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mViewModel.competitiveInfoPage.observe(this, basePaging -> {
            List<CompetitiveInfoEntity> old = mAdapter.getData();
            CompetitiveInfoEntity oldFirst = old.isEmpty() ? null : old.get(0);
            handlePageData(basePaging);
            List<CompetitiveInfoEntity> data = mAdapter.getData();
            if (data.isEmpty() || data.get(0) != oldFirst) {
                mBooleanArray.clear();
            }
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    protected void search() {
        // Only the search key is sent to the competitor query. No other filters are set.
        mViewModel.findCompetitiveInfoByPage(searchKey);
    }

    @Override
    public void lazyLoad() {

    }
}
