/*
 * Shows a paged, date-filtered history of product inventory records and opens a detail screen when
 * a row is tapped. Launch extras are read once in initView and kept in fields so each tap can
 * forward them. search turns the chosen date range and current page into a
 * ProductInventoryViewModel request. The resulting list comes back through the observed LiveData
 * and is handed to handlePageData for paging.
 */
package com.biz.crm.ui.distributor

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.biz.base.BaseLazySearchTimeListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProductHisInventoryItemEntity
import com.biz.util.IntentBuilder
import com.biz.util.TimeUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ProductInventoryHisListFragment : BaseLazySearchTimeListFragment<ProductInventoryViewModel>()
{
    /**
     * Launch extras; initView overwrites the empty defaults, so each becomes null if its extra or
     * the intent is missing.
     */
    private var checkId: String? = ""
    private var storeId: String? = ""
    private var clientName: String? = ""
    private var clientCode: String? = ""

    override fun onAttach(context: Context)
    {
        super.onAttach(context)

        // Creating the view model on attach lets initView and search use mViewModel.
        initViewModel(ProductInventoryViewModel::class.java)
    }

    override fun lazyLoad()
    {
    }

    override fun initView()
    {
        setTitle("产品盘点")
        mStartDateEd.hint = "请选择开始时间"
        mEndDateEd.hint = "请选择结束时间"

        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        clientCode = intent?.getStringExtra("clientCode")

        mAdapter = CommonAdapter(R.layout.item_product_inventory_his_list_layout,
                object : CommonAdapter.OnItemConvertable<ProductHisInventoryItemEntity>
                {
                    override fun convert(helper: BaseViewHolder?, item: ProductHisInventoryItemEntity?)
                    {

                        // A null name or date shows as empty text rather than the word null; a
                        // null holder or item throws.
                        helper!!.setText(R.id.title, item!!.createName ?: "")
                        helper.setText(R.id.titleName, "时间")
                        helper.setText(R.id.textName, item.createDate ?: "")
                    }
                })

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener
        {
            override fun onItemClick(adapter: BaseQuickAdapter<*, BaseViewHolder>?, view: View, i: Int)
            {
                // The type check skips positions whose item is missing or is of another type.
                val item = mAdapter.getItem(i)
                if (item != null && item is ProductHisInventoryItemEntity)
                {
                    // The launch extras go with the row's own id, time and creator, which the
                    // detail screen requests and shows under the store's name.
                    IntentBuilder.Builder()
                            .putExtra("checkId", checkId)
                            .putExtra("storeId", storeId)
                            .putExtra("clientName", clientName)
                            .putExtra("clientCode", clientCode)
                            .putExtra("id", item.id)
                            .putExtra("storeName", clientName)
                            .putExtra("checkTime", item.createDate)
                            .putExtra("checkName", item.createName)
                            .startParentActivity(baseActivity as Activity?, ProductInventoryHisDetailFragment::class.java)
                }
            }
        })

        val recyclerView = mSuperRefreshManager.getRecyclerView()
        recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        // Each page the view model posts goes to handlePageData; the observer is tied to this
        // fragment's lifecycle.
        mViewModel.getProductInventoryHisList.observe(this, Observer { list ->
            handlePageData(list)
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun search()
    {
        // A set date is formatted as yyyy-MM-dd and an unset one is sent as an empty string;
        // currentPage picks the page to fetch.
        mViewModel!!.getProductInventoryHisList(if (startDate != null) TimeUtil.format(startDate ?: 0L, "yyyy-MM-dd") else "",
                if (endDate != null) TimeUtil.format(endDate ?: 0L, "yyyy-MM-dd") else "",
                currentPage)
    }
}
