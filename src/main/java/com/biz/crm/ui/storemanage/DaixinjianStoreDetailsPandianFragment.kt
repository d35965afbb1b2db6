/*
 * Shows a read-only detail page for a record passed in as JSON under the "KEY_INFO" intent extra.
 * It builds labelled rows, fills them from the parsed DaiXinjianListModle, and adds two buttons.
 * The buttons pass the same JSON string on to GuanlianmendianFragment or
 * XinjianStorePandianFragment. The page closes itself when a StoreAddEvent reaches its subscriber
 * method.
 */
package com.biz.crm.ui.storemanage

import android.content.Context
import android.view.View
import android.view.WindowManager
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.DaiXinjianListModle
import com.biz.crm.event.StoreAddEvent
import com.biz.crm.viewholder.TextViewHolder
import com.biz.crm.viewholder.TwoTextViewHolder
import com.biz.http.R
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import org.greenrobot.eventbus.Subscribe

class DaixinjianStoreDetailsPandianFragment : BaseConfigFragment<StoreAddViewModel>() {
    // Getter renamed so it does not clash with Fragment.getId()
    @get:JvmName("getId_2")
    var id = ""
    /**
     * Each holder is one label/value row created in initView; all stay null until then, hence the
     * safe calls below.
     */
    var nameInputHolder: TextViewHolder? = null
    var locationTextViewHolder: TextViewHolder? = null
    var channelGroupTextViewHolder: TextViewHolder? = null
    var subChannelTextViewHolder: TextViewHolder? = null
    var provinceTextViewHolder: TextViewHolder? = null
    var cityTextViewHolder: TextViewHolder? = null
    var areaTextViewHolder: TextViewHolder? = null
    var townTextViewHolder: TextViewHolder? = null
    var jingxiaoshangTextViewHolder: TextViewHolder? = null
    /**
     * Parsed once in initView from the intent extra and used only to fill the rows.
     */
    var detailsData: DaiXinjianListModle? = null
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is set up on attach, ahead of any view work in initView.
        initViewModel(StoreAddViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Pans the window instead of resizing it when the soft keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setTitle("待建门店详情")
        // Rows are added to mLinearLayout in creation order, each with an empty value, so the
        // labels show even if no data is parsed.
        provinceTextViewHolder = TextViewHolder.createView(mLinearLayout, "省", "")
        cityTextViewHolder = TextViewHolder.createView(mLinearLayout, "市", "")
        areaTextViewHolder = TextViewHolder.createView(mLinearLayout, "区/县", "")
        townTextViewHolder = TextViewHolder.createView(mLinearLayout, "乡镇街道", "")
        nameInputHolder = TextViewHolder.createView(mLinearLayout, "门店名称", "")
        locationTextViewHolder = TextViewHolder.createView(mLinearLayout, "详细地址", "")
        channelGroupTextViewHolder = TextViewHolder.createView(mLinearLayout, "渠道组", "")
        subChannelTextViewHolder = TextViewHolder.createView(mLinearLayout, "子渠道", "")
        jingxiaoshangTextViewHolder = TextViewHolder.createView(mLinearLayout, "经销商", "")
        detailsData = GsonUtil.fromJson(intent.getStringExtra("KEY_INFO"), DaiXinjianListModle::class.java)
        // Runs only when parsing gives a non-null model; otherwise every row keeps its empty
        // value.
        detailsData?.let {
            provinceTextViewHolder?.setText(R.id.text2, it.province)
            cityTextViewHolder?.setText(R.id.text2, it.city)
            areaTextViewHolder?.setText(R.id.text2, it.area)
            // A null town is turned into an empty string before display.
            townTextViewHolder?.setText(R.id.text2, it.town ?: "")
            nameInputHolder?.setText(R.id.text2,it.terminalName)
            locationTextViewHolder?.setText(R.id.text2,it.address)
            channelGroupTextViewHolder?.setText(R.id.text2,it.channelGroupName)
            subChannelTextViewHolder?.setText(R.id.text2,it.channelName)
            jingxiaoshangTextViewHolder?.setText(R.id.text2,it.customerName)

        }
        // The button bar goes into mLlContent, apart from the rows; both buttons get white text on
        // a red background.
        val holder = TwoTextViewHolder.createView(mLlContent, "关联已有门店", "新建门店", com.biz.crm.R.color.white, com.biz.crm.R.color.white)
                .setBackgroundColor(com.biz.crm.R.color.color_red, com.biz.crm.R.color.color_red)
        // Forwards the raw extra string, not a re-serialized detailsData, so the next screen gets
        // exactly what this one received.
        RxUtil.click(holder.textView1).subscribe {

                    IntentBuilder.Builder()
                            .putExtra("KEY_INFO", intent.getStringExtra("KEY_INFO"))
                            .startParentActivity(baseActivity, GuanlianmendianFragment::class.java)
                }
        // Opens XinjianStorePandianFragment with the same unchanged extra.
        RxUtil.click(holder.textView2).subscribe {

                   IntentBuilder.Builder()
                           .putExtra("KEY_INFO", intent.getStringExtra("KEY_INFO"))
                           .startParentActivity(baseActivity,XinjianStorePandianFragment::class.java)
                }


    }
    @Subscribe
    fun onStoreAddEvent(event: StoreAddEvent) {
        // Any StoreAddEvent closes this page, whatever the event holds.
        finish()
    }
}
