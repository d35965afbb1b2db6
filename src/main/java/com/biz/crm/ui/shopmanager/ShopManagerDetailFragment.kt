/*
 * Shows one customer's detail as a stack of label and value rows. The id comes from the KEY_ID
 * extra that ShopManagerFragment sets. initView requests the detail, and the observer appends ten
 * TextViewHolder rows to mLinearLayout once the entity arrives.
 */
package com.biz.crm.ui.shopmanager

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View

import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.TextViewHolder

class ShopManagerDetailFragment : BaseConfigFragment<ShopManagerDetailViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before the view is created, so mViewModel is ready by the time initView
        // uses it.
        initViewModel(ShopManagerDetailViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("经销商详情")

        val id = intent.getStringExtra("KEY_ID")
        // Without an id no request is made, and the page stays empty.
        if (id != null) {
            mViewModel.getCustomerDetail(id)
        }

        // Registering after the request is harmless, because LiveData keeps its latest value and
        // delivers it once the observer becomes active.
        mViewModel.customerDetailLiveData.observe(viewLifecycleOwner, Observer { entity ->
            if (entity != null) {
                TextViewHolder.createView(mLinearLayout, "经销商编码:", entity.customerCode)
                TextViewHolder.createView(mLinearLayout, "经销商名称:", entity.customerName)
                TextViewHolder.createView(mLinearLayout, "经销商类型:", entity.customerType)
                TextViewHolder.createView(mLinearLayout, "法人名称:", entity.linkman)
                TextViewHolder.createView(mLinearLayout, "法人电话号码:", entity.linkmanPhone)
                TextViewHolder.createView(mLinearLayout, "对应主户:", entity.houseHold)
                TextViewHolder.createView(mLinearLayout, "省:", entity.province)
                TextViewHolder.createView(mLinearLayout, "市:", entity.city)
                TextViewHolder.createView(mLinearLayout, "区/县:", entity.area)
                TextViewHolder.createView(mLinearLayout, "详细地址:", entity.address)
            }
        })
    }
}
