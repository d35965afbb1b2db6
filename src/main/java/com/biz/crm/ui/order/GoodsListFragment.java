/*
 * Searchable product picker. search sends the key to OrderViewModel.findProductInfoByPage, and the
 * results come back through productPage into handlePageData. Tapping a row posts that
 * ProductEntity on the EventBus and closes the screen, so AddOrderFragment's subscriber can add
 * it.
 */
package com.biz.crm.ui.order;

import android.content.Context;
import android.widget.ImageView;

import com.biz.base.BaseLazySearchListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ProductEntity;
import com.biz.util.GlideImageLoader;
import com.biz.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 商品列表
 */

public class GoodsListFragment extends BaseLazySearchListFragment<OrderViewModel> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(OrderViewModel.class);
    }


    @Override
    public void initView() {
        setTitle("商品列表");
        mSearchEd.setHint(R.string.text_product_name_code_hint);

        // Each row shows the name, the type (made visible), the code and the product image.
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<ProductEntity>(R.layout.item_goods_layout, (helper, item) -> {
            helper.setText(com.biz.sfa.xpp.R.id.textView1, item.productInfoName)
                    .setText(com.biz.sfa.xpp.R.id.textView2, item.productInfoType).setGone(com.biz.sfa.xpp.R.id.textView2,false)
                    .setText(R.id.textView3, item.productInfoCode);
            ImageView imageView = helper.getView(R.id.imageView1);
            GlideImageLoader.getInstance().displayImage(getActivity(), item.productImgUrl, imageView);

            // The posted entity is the list's own instance; the receiver changes its id and num.
            RxUtil.click(helper.itemView).subscribe(o -> {
                EventBus.getDefault().post(item);
                finish();
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        // The observer is registered before autoRefresh, so the first page of results is not
        // missed.
        mViewModel.productPage.observe(this, this::handlePageData);
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void search() {
        mViewModel.findProductInfoByPage(searchKey);
    }
}
