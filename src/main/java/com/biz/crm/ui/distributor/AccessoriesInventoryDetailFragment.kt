/*
 * Same screen as the FL detail, fed by getProductCheckInfoLiveData instead. The request carries
 * both "id" and "visitId", the latter taken from the intent's "checkId". Rows come from the
 * record's list, and each row shows productName and num.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.TextViewHolder

class AccessoriesInventoryDetailFragment : BaseConfigFragment<AccessoriesInventoryViewModel>() {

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
        mViewModel.getProductCheckInfoLiveData.observe(this, Observer {
            dismissProgressView()
            if (it != null) {
                LineViewHolder.createView(mLinearLayout, 8)
                // The header uses cliendName as the left text and leaves the right side blank.
                createLineView(it.cliendName?:"", "")
                createLineView("盘点时间：", it.createDate)
                createLineView("创建人：", it.createName)

                // Each list entry adds a spacer plus name and quantity rows, so an empty or null
                // list yields only the header.
                it.list?.forEach {
                    LineViewHolder.createView(mLinearLayout, 8)
                    createLineView("辅料名称：", it.productName?:"")
                    createLineView("数量：", it.num?:"")
                }

            }

        })
        showProgressView()
        // Both null extras become empty strings, so the map always holds both keys.
        mViewModel.getProductCheckInfo(mapOf("id" to (id ?: ""), "visitId" to (checkId ?: "")))
    }

    /**
     * Null values display as empty text instead of "null".
     */
    private fun createLineView(left: String, right: String?) {
        TextViewHolder.createLineView(mLinearLayout, left, right ?: "")
    }
}
