/*
 * Shows one past stock-age check: the store name, then a separator plus product and date rows for
 * each returned entity. It loads by checkId when one is given and otherwise by id, in which case
 * it adds checker and time rows before the request. The observer appends rows to mLinearLayout, so
 * rows added synchronously here stay above the product rows.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.StockAgeHisEntity
import com.biz.crm.viewholder.LineViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder

class StockAgeCheckHisFragment : BaseConfigFragment<StockAgeCheckViewModel>() {

    private var storeName: String? = null

    private var checkId: String? = null

    private var id: String? = null

    private var checkUser: String? = null

    private var checkDate: String? = null

    private var submitUserName: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StockAgeCheckViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("详情")
        val intent = intent
        id = intent?.getStringExtra("id")
        checkId = intent?.getStringExtra("checkId")
        storeName = intent?.getStringExtra("storeName")
        checkUser = intent?.getStringExtra("checkUser")
        checkDate = intent?.getStringExtra("checkDate")
        submitUserName = intent?.getStringExtra("submitUserName")

        val holder = OneTextViewHolder.createView(mLinearLayout)
        holder.setText(storeName?:"")
        mViewModel.getStockAgeCheckHisDetail.observe(this, Observer<List<StockAgeHisEntity>> {
            dismissProgressView()
            // A null or empty result leaves only the header and any checker and time rows.
            if(it == null || it.isEmpty()) return@Observer
            it.forEach {
                LineViewHolder.createView(mLinearLayout,15)
                createLineView("商品名称",it.packageForm.toString())
                createLineView("生产年月", it.productDateList.toString())
            }
        })
        showProgressView()
        // The call uses the named checkId argument here and the positional id in the else branch.
        // The history list passes id but no checkId, so its taps take the else branch.
        if(!TextUtils.isEmpty(checkId)){
            mViewModel.getStockAgeCheckHisDetail(checkId = checkId)
        }else{
            // Shown only in the id path, with submitUserName used as the checker.
            createLineView("检查人：", submitUserName?:"")
            createLineView("检查时间：", checkDate?:"")
            mViewModel.getStockAgeCheckHisDetail(id)
        }
    }

    private fun createLineView(left: String?, right: String?) {
        TextViewHolder.createLineView(mLinearLayout,left,right?:"")
    }
}
