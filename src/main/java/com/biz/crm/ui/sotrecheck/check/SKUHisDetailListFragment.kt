/*
 * Shows one past store check's SKU distribution results in read-only form. onAttach creates the
 * view model. initView then reads storeId and reportedDate from the launching intent, subscribes
 * to the view model's storeCheckSKUHisList LiveData and only then starts the request. When the
 * list arrives, initData adds header lines built from the first entry: terminal name, checker and
 * check time. It then fills a recycler with every entry, disabling each row's checkbox and input
 * fields so nothing can be edited.
 */
package com.biz.crm.ui.sotrecheck.check

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.biz.base.BaseConfigFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.SKUListEntity
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.RecyclerViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.chad.library.adapter.base.BaseViewHolder

/**
 * SKU详情
 */
class SKUHisDetailListFragment : BaseConfigFragment<SKUHisDetailListViewModel>() {

    /**
     * Comes from the intent extra "storeId"; a null value is sent to the request as an empty
     * string.
     */
    private var storeId: String? = null

    /**
     * Comes from the intent extra "reportedDate", which SKUHisListFragment puts there when a row
     * is clicked; a null value is sent as an empty string.
     */
    private var reportedDate: String? = null

    /**
     * The view model has to exist before initView touches mViewModel, so it is created here, when
     * the fragment attaches.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SKUHisDetailListViewModel::class.java)
    }

    override fun initView(view: View) {
        setTitle("详情")
        storeId = intent?.getStringExtra("storeId")
        reportedDate = intent?.getStringExtra("reportedDate")
        // Each list the view model posts ends the progress view and goes into initData, which
        // appends views to mLinearLayout.
        mViewModel.storeCheckSKUHisList.observe(this, Observer {
            dismissProgressView()
            initData(it)
        })

        showProgressView()
        mViewModel.storeCheckSKUHisList(storeId ?: "", reportedDate ?: "")
    }

    private var mAdapter: CommonAdapter<SKUListEntity>? = null

    private fun initData(data: List<SKUListEntity>?) {
        // A null or empty result returns before any view is built, so the screen shows only its
        // title.
        if (data == null || data.size == 0) return
        // Only the first entry supplies the terminal name, checker and check time, which are shown
        // once above the list.
        val entity = data[0]
        OneTextViewHolder.createView(mLinearLayout).setText("${entity.terminalName}")
        createLineView("检查人：", entity.updateName.toString())
        createLineView("检查时间：", entity.updateDate.toString())
        val holder = RecyclerViewHolder.createRecyclerView(mLinearLayout)
        holder.setTitle("SKU铺货信息")
        mAdapter = CommonAdapter(R.layout.item_store_check_sku_list_layout,
                object : CommonAdapter.OnItemConvertable<SKUListEntity> {
                    override fun convert(helper: BaseViewHolder?, item: SKUListEntity?) {
                        // Both parameters are dereferenced with !!, so a null holder or item
                        // throws here.
                        helper!!.setText(
                                com.biz.sfa.xpp.R.id.title, item!!.productInfoName
                                ?: "")
                        val checkBox: CheckBox = helper.getView(R.id.checkbox) as CheckBox
                        checkBox.isEnabled = false
                        // The box is ticked only when isDistribution is exactly "1"; any other
                        // value, including null, leaves it unticked.
                        checkBox.isChecked = "1" == item.isDistribution

                        val editText1: EditText = helper.getView(R.id.editPrice1) as EditText
                        editText1.isEnabled = false
                        editText1.setText(item.salePrice ?: "")

                        val editText2: EditText = helper.getView(R.id.editPrice2) as EditText
                        editText2.isEnabled = false
                        editText2.setText(item.lowPrice ?: "")

                        val editCount: EditText = helper.getView(R.id.editCount) as EditText
                        editCount.isEnabled = false
                        // faceNum is shown through toString(), so its text depends on that field's
                        // type.
                        editCount.setText(item.faceNum.toString())
                    }
                });

        //设置头部布局
        val headerView =
                LayoutInflater.from(context).inflate(R.layout.item_head_store_check_sku_list_layout, null, false)
        // The header is attached before the data is set, so it sits above the first row.
        mAdapter!!.addHeaderView(headerView);

        // setNewData replaces whatever list the adapter held before.
        mAdapter?.setNewData(data)
        val mRecycler = holder.mRecycler
        mRecycler.adapter = mAdapter
    }

    private fun createLineView(titleStr: String, contentStr: String) {
        TextViewHolder.createLineView(mLinearLayout, titleStr, contentStr)
    }
}
