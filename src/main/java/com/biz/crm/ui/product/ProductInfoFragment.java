/*
 * Shows product records in a searchable, paged list and opens a product's detail web page when a
 * row is tapped. search() sends the typed key as the product name, ProductViewModel runs the
 * query, and the observer set up in initView passes each returned page to handlePageData. The view
 * model is created in onAttach, before initView and search use mViewModel.
 */
package com.biz.crm.ui.product;

import android.content.Context;
import android.widget.ImageView;

import com.biz.base.BaseLazySearchFilterListFragment;
import com.biz.base.CommonAdapter;
import com.biz.crm.R;
import com.biz.crm.entity.ProductEntity;
import com.biz.crm.ui.web.X5WebViewActivity;
import com.biz.util.GlideImageLoader;
import com.biz.util.Maps;
import com.biz.util.RxUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品资料
 */
public class ProductInfoFragment extends BaseLazySearchFilterListFragment<ProductViewModel> {

    /**
     * Creating the view model here, before the view is built, means initView and search find
     * mViewModel already set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ProductViewModel.class);
    }

    @Override
    public void initView() {
        setTitle(R.string.text_product_info);
        mSearchEd.setHint(R.string.text_product_name_code_hint);

        // Each row shows name, type and code and loads the product image; a tap opens the detail
        // URL with the product id as its only parameter.
        mSuperRefreshManager.getRecyclerView().setAdapter(mAdapter = new CommonAdapter<ProductEntity>(R.layout.item_goods_layout, (holder, item) -> {
            holder.setText(com.biz.sfa.xpp.R.id.textView1, item.productInfoName)
                    .setText(com.biz.sfa.xpp.R.id.textView2, item.productInfoType)
                    .setText(R.id.textView3, item.productInfoCode);
            ImageView iv = holder.getView(R.id.imageView1);
            GlideImageLoader.getInstance().displayImage(getActivity(), item.productImgUrl, iv);
            RxUtil.click(holder.itemView).subscribe(o -> {
                HashMap<String, Object> map = Maps.newHashMap();
                map.put("id", item.id);
                X5WebViewActivity.Companion.startWebView(getActivity(), getString(R.string.url_productDetail), map);
            });
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.autoRefresh();

        // Pages arrive through LiveData tied to this fragment's lifecycle.
        mViewModel.productPage.observe(this, paging -> {
            handlePageData(paging);
        });
    }

    @Override
    protected void search() {
        Map<String, Object> map = Maps.newHashMap();
        // The search text goes only into the name field; the code field is always sent as an empty
        // string.
        map.put("productInfoName", searchKey);
        map.put("productInfoCode", "");
        mViewModel.findProductInfoByPage(map);
    }

    @Override
    public void initFilter() {
        //这个没有筛选功能
    }

    @Override
    public void lazyLoad() {

    }
}
