/*
 * Lists customers with a keyword search and two tag filters, then opens a web detail page for the
 * tapped customer. initFilter registers each filter group as a label-to-code map, search turns the
 * selected codes into string arguments for findClientByCon, and the resulting pages arrive through
 * terminalPage, which initView routes to handlePageData.
 */
package com.biz.crm.ui.customer

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.TerminalEntity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.Maps
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder

class CustomerListFragment : BaseLazySearchFilterListFragment<CustomerViewModel>() {


    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(CustomerViewModel::class.java)
    }

    /**
     * Each outer key is the filter group's title and each inner map goes from display label to the
     * numeric code sent to the server, e.g. picking 县级 sends "120".
     */
    override fun initFilter() {
        val customerTypes = HashMap<String, Any>()
        customerTypes["地区级"] = 110
        customerTypes["县级"] = 120
        customerTypes["城区级"] = 130
        customerTypes["市级"] = 140
        filters["客户类型"] = customerTypes
        val customerLevels = HashMap<String, Any>()
        customerLevels["一级代理商"] = 10
        customerLevels["二级代理商"] = 20
        customerLevels["三级代理商"] = 30
        filters["客户级别"] = customerLevels
    }

    override fun lazyLoad() {

    }

    override fun initView() {
        setTitle("客户")
        mAdapter = CommonAdapter(R.layout.item_customer_layout, object : CommonAdapter.OnItemConvertable<TerminalEntity> {
            override fun convert(holder: BaseViewHolder, entity: TerminalEntity) {
                holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, entity.customerName)
                        .setText(R.id.text_line_1_middile, if (entity.customerType == "01") "经销商" else "门店")
                        .setText(com.biz.sfa.xpp.R.id.text_line_1_right, "")
                        .setText(com.biz.sfa.xpp.R.id.text_line_2_left, "地址")
                        .setText(com.biz.sfa.xpp.R.id.text_line_2_right, entity.address)
                        .setText(R.id.text_line_3_left, "客户编码")
                        .setText(R.id.text_line_3_right, entity.customerCode)
                RxUtil.click(holder.itemView).subscribe {
                    // clientId and clientType are handed with the url_customDetail string to
                    // X5WebViewActivity, which opens the detail page.
                    val map = Maps.newHashMap<String, Any>()
                    map["clientId"] = entity.id
                    map["clientType"] = entity.customerType
                    X5WebViewActivity.startWebView(activity!! as Activity, getString(R.string.url_customDetail), map)
                }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mViewModel!!.terminalPage.observe(this, Observer { paging -> handlePageData(paging) })
        // Read only for its side effect: the getter sends the filter-values request, whose result
        // goes to customerFilterEntity.
        mViewModel!!.clientailSearchValue
    }

    override fun search() {
        // as? Int gives null when a group has no selection or holds a non-Int, and ?.toString
        // keeps it null, so that criterion is sent as null.
        val customType = tagFilter["客户类型"] as? Int
        val customLeveal = tagFilter["客户级别"] as? Int
        mViewModel!!.findClientByCon(customType?.toString(), customLeveal?.toString(), searchKey, currentPage)
    }

}
