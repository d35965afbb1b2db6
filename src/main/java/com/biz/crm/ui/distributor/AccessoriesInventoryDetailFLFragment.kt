/*
 * Renders one accessory inventory check as label/value rows. initView reads "id" from the intent
 * and registers an observer on getProductCheckInfoLiveDataFL. It then shows the progress view and
 * requests the record. When the result arrives, the progress view is hidden and a header block is
 * appended, followed by one block per material entry.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.TextViewHolder

class AccessoriesInventoryDetailFLFragment : BaseConfigFragment<AccessoriesInventoryViewModel>() {

    private var id: String? = ""
    private var checkId: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(AccessoriesInventoryViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("辅料盘点详情")
        checkId = intent?.getStringExtra("checkId")
        id=intent?.getStringExtra("id")
        mViewModel.getProductCheckInfoLiveDataFL.observe(this, Observer {
            dismissProgressView()
            if (it != null) {
                // A spacer 8 tall opens the header block, and each material entry below gets its
                // own spacer.
                LineViewHolder.createView(mLinearLayout, 8)
                // Customer name goes in the left column with an empty right column; a null name
                // becomes an empty row.
                createLineView(it.customerName?:"", "")
                createLineView("盘点时间：", it.createDate)
                createLineView("创建人：", it.createName)

                // A null materialExtendList renders only the header block.
                it.materialExtendList?.forEach {
                    LineViewHolder.createView(mLinearLayout, 8)
                    createLineView("辅料名称：", it.flName?:"")
                    createLineView("数量：", it.num?:"")
                }

            }

        })
        showProgressView()
        // A missing id is sent as an empty string rather than dropped from the map.
        mViewModel.getProductCheckInfoFLHistory(mapOf("id" to (id ?: "")))
    }

    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }
}
