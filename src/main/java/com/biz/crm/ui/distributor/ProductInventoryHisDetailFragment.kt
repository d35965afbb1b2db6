/*
 * Shows one past product stock count, read-only, in a vertical layout. The store name, count time
 * and creator come straight from the intent extras and are drawn first. The detail request keyed
 * by the "id" extra then appends one block per product: production month, stock age and quantity.
 * Because every view is appended to mLinearLayout in call order, the product blocks always follow
 * the header rows.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.ProductHisInventoryDetailEntity
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder

class ProductInventoryHisDetailFragment : BaseConfigFragment<ProductInventoryViewModel>() {

    private var storeId : String ?= null
    private var storeName : String ?= null
    private var checkId : String ?= null
    private var id : String ?= null
    private var checkTime : String ?= null
    private var checkName : String ?= null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(ProductInventoryViewModel::class.java)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("产品盘点详情")
        storeId = intent?.getStringExtra("storeId")
        storeName = intent?.getStringExtra("storeName")
        checkId = intent?.getStringExtra("checkId")
        id = intent?.getStringExtra("id")
        checkTime = intent?.getStringExtra("checkTime")
        checkName = intent?.getStringExtra("checkName")
        LineViewHolder.createView(mLinearLayout, 10)
        OneTextViewHolder.createView(mLinearLayout).setText("${storeName ?: ""}")
        LineViewHolder.createView(mLinearLayout, 10)
        createLineView("盘点时间：", "${checkTime ?: ""}")
        createLineView("创建人：", "${checkName ?: ""}")
        // Does nothing but hide the progress view when the entity or its list is null. Each item
        // adds a thin divider and the product name in its own color before its three label rows.
        mViewModel.getProductInventoryHisDetail.observe(this, Observer<ProductHisInventoryDetailEntity> { entity ->
            dismissProgressView()
            if (entity != null && entity.list != null) {
                for (item in entity.list!!) {
                    LineViewHolder.createView(mLinearLayout, 3)
                    OneTextViewHolder.createView(mLinearLayout, item.productName ?: "", R.color.color_333333)
                    createLineView("生产年月：", "${item.productionTime ?: ""}")
                    createLineView("库存货龄：", "${item.stroeAgeInfo ?: ""}")
                    createLineView("数量：", "${item.num ?: ""}")
                }
            }
        })
        // The observer is registered before the request, and a missing id is sent as an empty
        // string.
        showProgressView()
        mViewModel.getProductInventoryHisDetail(id ?: "")
    }

    /**
     * Turns a null value into an empty string, so every row shows its label even when data is
     * missing.
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, "${right ?: ""}")
    }
}
