/*
 * Shows a searchable product list with toggled selection. The toolbar confirm button posts the
 * checked products as a List on the default EventBus and finishes. mBooleanArray holds the checked
 * state by adapter position. The click handler flips it and rebinds the row, and the bind step
 * reads it to draw the check mark. search builds a fixed filter map around the user's key for
 * ReportViewModel.findProductInfoByPage, and the pages return through productPage to
 * handlePageData.
 */
package com.biz.crm.ui.report;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.biz.base.BaseLazySearchListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ProductEntity;
import com.biz.util.GlideImageLoader;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectProductFragment extends BaseLazySearchListFragment<ReportViewModel> {
    /**
     * Maps position to checked. Missing keys mean unchecked.
     */
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ReportViewModel.class);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Collects checked rows in display order across all loaded data. For example, with rows 0,
        // 2 and 4 checked out of six, the posted list holds those three in that order. An empty
        // selection still posts an empty list.
        List<ProductEntity> list = Lists.newArrayList();
        List<ProductEntity> data = mAdapter.getData();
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
        setTitle("选择商品");
        setToolbarRightText("确定");
        mSearchEd.setHint(R.string.text_product_name_code_hint);
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<ProductEntity>(R.layout.item_goods_layout, (holder, item) -> {
            holder.setText(R.id.textView1, item.productInfoName)
                    .setText(R.id.textView2, item.productInfoType)
                    .setGone(R.id.textView2, false)
                    .setText(R.id.textView3, item.productInfoCode);

            // Bind reads the flag at the current layout position. Resource 0 removes the mark for
            // unchecked rows.
            boolean b = mBooleanArray.get(holder.getLayoutPosition(), false);
            ((ImageView) holder.getView(R.id.imageView2)).setImageResource(b ? R.drawable.selector_select : 0);

            ImageView imageView = (ImageView) holder.getView(R.id.imageView1);
            GlideImageLoader.getInstance().displayImage(getActivity(), item.productImgUrl, imageView);

            RxUtil.click(holder.itemView).subscribe(o -> {
                // Reads and flips the flag at click time, then rebinds only that row to redraw its
                // mark.
                boolean b1 = mBooleanArray.get(holder.getLayoutPosition(), false);
                mBooleanArray.put(holder.getLayoutPosition(), !b1);
                mAdapter.notifyItemChanged(holder.getLayoutPosition());
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mViewModel.productPage.observe(this, basePaging -> {
            List<ProductEntity> before = new ArrayList<>(mAdapter.getData());
            handlePageData(basePaging);
            if (before.isEmpty() || !isAppended(before, mAdapter.getData())) {
                mBooleanArray.clear();
            }
        });
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    protected void search() {
        // The filter always uses productInfoType "10" and an empty productInfoCode. Only
        // productInfoName carries what the user typed, so every search is a name search within
        // that fixed type.
        Map<String, Object> map = Maps.newHashMap();
        map.put("productInfoType", "10");
        map.put("productInfoName", searchKey);
        map.put("productInfoCode", "");
        mViewModel.findProductInfoByPage(map);
    }

    private static boolean isAppended(List<ProductEntity> before, List<ProductEntity> after) {
        if (after.size() < before.size()) {
            return false;
        }
        for (int i = 0; i < before.size(); i++) {
            if (before.get(i) != after.get(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void lazyLoad() {

    }
}
