/*
 * Shows one lost or scrap application. It asks DeviceViewModel for the application by the order id
 * in the KEY_ID extra, and then builds the screen from the single bean that getLostDetailLiveData
 * emits. The header holds the type and the workflow id. The workflow id row opens the approval
 * flow in a web view. Below the header, one LostItemDetailViewHolder block is appended to
 * mLinearLayout for each device in cabinetLostScrapDetailVOS.
 */
package com.biz.crm.ui.device.lost

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.config.deviceHtmlBaseUrl
import com.biz.crm.ui.device.view_model.DeviceViewModel
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.crm.viewholder.LostItemDetailViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IdsUtil
import com.biz.util.IntentBuilder
import java.util.HashMap

class LostDetailFragment : BaseConfigFragment<DeviceViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(DeviceViewModel::class.java)
    }

    /**
     * Both holders are lateinit and are assigned in initView before the observer is registered, so
     * the observer never reads them unset.
     */
    private lateinit var flowViewHolder: TextViewHolder
    private lateinit var textViewHolder: TextViewHolder
    private var headerCount = 0
    override fun initView(view: View) {
        super.initView(view)

        setTitle("遗失报废详情")

        OneTextViewHolder.createView(
            mLinearLayout as LinearLayout?,
            "报废申请",
            R.color.color_333333
        )
            .setBackgroundColor(R.color.gray)
        flowViewHolder =
            TextViewHolder.createViewProxy1(mLinearLayout, "流程编号：", "", "点击查看审批流程",
                View.OnClickListener {
                    // mText2 stays empty until the observer writes requestid into it, so a tap
                    // made before the data loads does nothing.
                    if (!TextUtils.isEmpty(flowViewHolder.mText2.text)) {
                        val map: HashMap<String, Any> = HashMap()
                        // The displayed workflow id is sent as the requestId parameter of the page
                        // at deviceHtmlBaseUrl.
                        map.put("requestId", flowViewHolder.mText2.text)

                        // activity!! throws if the fragment is detached when the click arrives.
                        X5WebViewActivity.startWebView(activity!!,
                            deviceHtmlBaseUrl, map, "审批流程")
                    }
                })
        textViewHolder = TextViewHolder.createView(mLinearLayout, "报废类型：", "")
        headerCount = (mLinearLayout as LinearLayout?)?.childCount ?: 0

        mViewModel.lostDetailLiveData.observe(this, Observer { bean ->
            dismissProgressView()
            if (bean == null) return@Observer
            flowViewHolder.mText2.text = bean.requestid
            textViewHolder.mText2.text = if (bean.state == "1") "报废" else "遗失"
            (mLinearLayout as LinearLayout?)?.let { it.removeViews(headerCount, it.childCount - headerCount) }

            // Every device record adds a new block to mLinearLayout, in list order, below the
            // header rows.
            for (cabinetLostScrapDetailVO in bean.cabinetLostScrapDetailVOS) {

                val itemDetailViewHolder =
                    LostItemDetailViewHolder.createView(mLinearLayout)

                itemDetailViewHolder.setText1(cabinetLostScrapDetailVO.cabinetCode)
                // The three amounts are shown exactly as they arrive, with the 元 suffix appended.
                itemDetailViewHolder.setText2("${cabinetLostScrapDetailVO.onlyMoney}元")
                itemDetailViewHolder.setText3("${cabinetLostScrapDetailVO.custmerMoney}元")
                itemDetailViewHolder.setText4("${cabinetLostScrapDetailVO.storeMoney}元")
                // The safe call skips filling the money list when the holder has no adapter.
                itemDetailViewHolder.adapter?.setNewData(cabinetLostScrapDetailVO.cabinetLostScrapMoneyVOs)
                // The reason row is shown only for scrap applications (state "1"), although the
                // reason text is always set.
                itemDetailViewHolder.setReasonViewVisibly(bean.state == "1")
                // Reason "1" is shown as 自然灾害 and "2" as 老化报废; any other value, null included,
                // falls through to 人为原因.
                itemDetailViewHolder.setReason(
                    when (cabinetLostScrapDetailVO.reason) {
                        "1" -> "自然灾害"
                        "2" -> "老化报废"
                        else -> "人为原因"
                    }
                )
                itemDetailViewHolder.setReasonMark(cabinetLostScrapDetailVO.remark)
                // imgUrl is turned by IdsUtil.getList into the list that the photo holder takes;
                // with no photoViewHolder, this step is skipped.
                itemDetailViewHolder.photoViewHolder?.setData(IdsUtil.getList(cabinetLostScrapDetailVO.imgUrl))

            }


        })

    }

    override fun onStart() {
        super.onStart()

        // The spinner is shown before the request, and the observer hides it again when the result
        // arrives.
        showProgressView()
        // The order id comes from the KEY_ID extra that LostApproveMainFragment puts on the
        // row-click intent.
        mViewModel.findInfoByOrderId(intent.getStringExtra(IntentBuilder.KEY_ID))
    }

}
