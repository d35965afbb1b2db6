/*
 * Renders a terminal's sales summary: it reads terminalName and terminalCode from the intent, asks
 * StoreDistributionViewModel for the stats, and when statSaleDataLiveData emits, appends a header,
 * level and channel rows, the last order date, an optional per-goods box table with a total, and
 * the current month's figures, each followed by a month-over-month row built by getAction. The
 * view model is created in onAttach so it exists before initView queries it. Nothing is drawn
 * until data arrives, and views are appended to mLinearLayout without clearing it, so each
 * non-null emission adds another full set.
 */
package com.biz.crm.ui.storemanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ext.getFloat
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.ShowViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder

class StoreDistributionFragment : BaseConfigFragment<StoreDistributionViewModel>() {
    var terminalName: String? = ""
    var terminalCode: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(StoreDistributionViewModel::class.java)
    }

    /**
     * Turns a trend flag into display text: "1" gives the rising prefix followed by data, "-1"
     * gives the falling prefix followed by data, and any other value, including null, gives the
     * fixed unchanged text; for example action "-1" with data "12" returns "下降12".
     */
    fun getAction(action: String?, data: String?): String {
        if (action == "1") {
            return "上升${data}"
        } else if (action == "-1") {
            return "下降${data}"
        } else {
            return "相同"
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("历史订单")

        terminalName = intent?.getStringExtra("terminalName")
        terminalCode = intent?.getStringExtra("terminalCode")

        showProgressView()
        mViewModel.statSaleDataInfos(terminalCode)

        mViewModel.statSaleDataLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            // The progress view is dismissed before the null check, so a null result ends loading
            // with an empty page.
            it ?: return@Observer

            // Inflated with attachToRoot true, so the header is added to mLinearLayout here and
            // storeName is then looked up among the fragment's views.
            layoutInflater.inflate(R.layout.fragment_store_distribution_header, mLinearLayout, true)
            this@StoreDistributionFragment.findViewById<TextView>(com.biz.sfa.xpp.R.id.storeName)?.text = terminalName

            SpaceViewHolder.createView(mLinearLayout, 10f)
            // Each display row clears the compound drawables on its R.id.text2 value view, leaving
            // plain text.
            TextViewHolder.createChooseView(mLinearLayout, "冲泡门店等级", it.cpTerminalLevel, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "冲泡门店VPO", it.cpTerminalVpo, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "即饮门店等级", it.mgTerminalLevel, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "即饮门店VPO", it.mgTerminalVpo, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "子渠道", it.channelName, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            OneTextViewHolder.createViewLB14(mLinearLayout)
                    .setText("最近一次订单${it.lastOrderDate ?: ""}")

            val detailVos = it.detailVos
            // When detailVos is null the whole table, header and total included, is skipped; an
            // empty list still draws the header and a total of 0.0.
            if (detailVos != null) {
                ShowViewHolder.createShow2HeaderView(mLinearLayout)
                        .itemView.setBackgroundColor(resources.getColor(R.color.white))
                var num = 0f
                detailVos.forEachIndexed { index, entity ->
                    val itemView = ShowViewHolder.createShow2View(mLinearLayout)
                    itemView.itemView.findViewById<TextView>(R.id.textView1).text = entity.goodsName ?: ""
                    itemView.itemView.findViewById<TextView>(R.id.textView2).text = entity.standBoxNum ?: ""
                    // alternate row background colors
                    if (index % 2 == 0) {
                        itemView.itemView.setBackgroundColor(resources.getColor(R.color.color_f3f3f3))
                    } else {
                        itemView.itemView.setBackgroundColor(resources.getColor(R.color.white))
                    }
                    // Running total of standBoxNum across all rows, converted with getFloat.
                    num += entity.standBoxNum.getFloat()
                }

                val itemView = ShowViewHolder.createShow2View(mLinearLayout)
                itemView.itemView.findViewById<TextView>(R.id.textView1).text = "合计"
                // Float.toString always prints a decimal point, so a sum of 5 shows as 5.0.
                itemView.itemView.findViewById<TextView>(R.id.textView2).text = num.toString()
                itemView.itemView.setBackgroundColor(resources.getColor(R.color.white))
            }

            OneTextViewHolder.createViewLB14(mLinearLayout)
                    .setText("当月")
            OneTextViewHolder.createView(mLinearLayout).setText("月份${it.currentMonth}")
                    .getView<TextView>(com.biz.sfa.xpp.R.id.textView1).setGravity(Gravity.START)
            TextViewHolder.createChooseView(mLinearLayout, "订单数", it.monthOrderNums, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            // Each monthly figure is followed by its comparison row, whose text comes from
            // getAction with the matching Action and Data fields.
            TextViewHolder.createChooseView(mLinearLayout, "同比上月", getAction(it.monthOrderNumsAction, it.monthOrderNumsData), null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "销量", it.monthSaleValue, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "同比上月", getAction(it.monthSaleValueAction, it.monthSaleValueData), null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "销售收入", it.monthSaleAmount, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "同比上月", getAction(it.monthSaleAmountAction, it.monthSaleAmountData), null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "均单SKU数", it.monthAvgSkuNums, null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)
            TextViewHolder.createChooseView(mLinearLayout, "同比上月", getAction(it.monthAvgSkuNumsAction, it.monthAvgSkuNumsData), null).getView<TextView>(com.biz.http.R.id.text2).setCompoundDrawables(null, null, null, null)

        })
    }
}
