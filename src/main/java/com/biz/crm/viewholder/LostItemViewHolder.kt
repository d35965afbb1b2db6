/*
 * Builds one removable entry of a lost-item form: an asset code, three amount fields, a reason
 * radio group and remark, a photo picker, and a nested list of LostScrapMoneyBean rows whose
 * amounts are summed into a total. LostItemConverter binds each row and keeps the total text up to
 * date, while clicks are passed to callers through the Action1 setters. Selector screens are
 * started from here, and the caller later pushes their results back through setText1..setText4 and
 * setChildItemText. getRequestBean then reads every field back out of the views into a
 * LostItemBean.
 */
package com.biz.crm.viewholder

import android.support.v7.widget.LinearLayoutCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.biz.base.BaseActivity
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostItemBean
import com.biz.crm.ui.device.bean.LostScrapMoneyBean
import com.biz.crm.ui.device.lost.LostDeviceSelectorFragment
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.viewholder.CommonViewHolder

import rx.functions.Action1

class LostItemViewHolder(itemView: View) : CommonViewHolder(itemView) {

    /**
     * Receives the adapter position of a tapped choose row; it is set through
     * setChildItemViewClick and invoked by LostItemClickListener.
     */
    var action1: Action1<Int>? = null

    /**
     * Holds the amount rows; allMoney, getRequestBean and setChildItemText all read its data, and
     * it stays null until init assigns it below.
     */
    var adapter: CommonAdapter<LostScrapMoneyBean
            >? = null

    var mPhotoViewHolder: AddPhotoViewHolder? = null

    init {
        val rvAgent = itemView.findViewById(R.id.rv_agent) as RecyclerView
        val et_moneyAll = itemView.findViewById(R.id.et_money_all) as TextView
        // This runs before adapter is assigned, so allMoney sees no rows and the total starts as
        // "0.0元".
        et_moneyAll.setText("${allMoney}元")

        rvAgent.setLayoutManager(LinearLayoutManager(activity));
        // The converter gets this holder and the total view, so every row edit can recompute and
        // redraw the total.
        adapter = CommonAdapter(R.layout.item_lost_money_detail, LostItemConverter(this, et_moneyAll))

        rvAgent.adapter = adapter

        val mPhotos = itemView.findViewById(R.id.layout_photo) as LinearLayoutCompat
        val mData: ArrayList<String> = Lists.newArrayList()

        mPhotoViewHolder = AddPhotoViewHolder.createPhotoView(
                activity as BaseActivity,
                mPhotos, true, 3,
                mData, 5, 4, false)
                .setIsMust(true)
    }


    fun setAssetViewClick(action: Action1<LostItemViewHolder>) {
        RxUtil.click(itemView.findViewById(R.id.ll_assetCode)).subscribe {
            IntentBuilder.Builder()
                    .putExtra("KEY_BOOLEAN", true)
                    .startParentActivity(activity, LostDeviceSelectorFragment::class.java, 300)
            // The selector is started first, and only then does action receive this holder.
            action.call(this@LostItemViewHolder)
        }
    }

    fun setChildItemViewClick(action: Action1<Int>) {
        action1 = action
    }

    fun setAddImageOnClickListener(action: Action1<LostItemViewHolder>) {
        mPhotoViewHolder?.setAddImageOnClickListener(object : AddPhotoViewHolder.AddImageOnClickListener {
            override fun call(holder: AddPhotoViewHolder) {
                action.call(this@LostItemViewHolder)
            }
        })
    }

    fun setRemoveViewClick(action: Action1<LostItemViewHolder>) {
        RxUtil.click(itemView.findViewById(R.id.delete)).subscribe {
            action.call(this@LostItemViewHolder)
        }
    }

    fun setText1(text: String) {
        val tv = itemView.findViewById(R.id.text1) as TextView?
        tv?.text = text
    }

    fun setText2(text: String) {
        // text2 comes from com.biz.http.R, the same id getRequestBean reads for onlyMoney, so both
        // places must change together.
        val tv = itemView.findViewById(com.biz.http.R.id.text2) as TextView?
        tv?.text = text
    }

    fun setText3(text: String) {
        val tv = itemView.findViewById(R.id.text3) as TextView?
        tv?.text = text
    }

    fun setText4(text: String) {
        val tv = itemView.findViewById(R.id.text4) as TextView?
        tv?.text = text
    }

    fun refreshTotalText() {
        val et_moneyAll = itemView.findViewById(R.id.et_money_all) as TextView
        et_moneyAll.setText("${allMoney}元")
    }

    fun setReasonViewVisibly(visible: Boolean) {
        itemView.findViewById<LinearLayoutCompat>(R.id.ll_reason)?.run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    fun setPhotoViewVisibly(visible: Boolean) {
        itemView.findViewById<LinearLayoutCompat>(R.id.layout_photo)?.run {
            visibility = if (visible) View.VISIBLE else View.GONE
        }
    }


    /**
     * Sums every row's money as a Float, counting null as 0, and returns Float.toString: rows
     * "12.5", null and "3" give "15.5", while no rows or a null adapter give "0.0".
     */
    internal val allMoney: String
        get() {
            var result = 0f
            adapter?.data?.forEach {
                result += if (it.money != null) it.money!!.toFloat() else 0f
            }
            return result.toString()
        }


    fun getRequestBean(withReason: Boolean): LostItemBean {
        val requestBean = LostItemBean()
        val assetCode = itemView.findViewById(R.id.text1) as TextView?
        requestBean.cabinetCode = assetCode?.text?.toString() ?: ""

        val lostByOutsideMoney = itemView.findViewById(com.biz.http.R.id.text2) as TextView?
        requestBean.onlyMoney = lostByOutsideMoney?.text?.toString()?.replace("元", "") ?: "0"

        val otherFee = itemView.findViewById(R.id.text3) as TextView?
        requestBean.custmerMoney = otherFee?.text?.toString()?.replace("元", "") ?: "0"

        val lostByShopMoney = itemView.findViewById(R.id.text4) as TextView?
        requestBean.storeMoney = lostByShopMoney?.text?.toString()?.replace("元", "") ?: "0"

        val group = itemView.findViewById<RadioGroup>(R.id.group1)
        val index = group.checkedRadioButtonId
        // The reason is read only when withReason is true: the checked button's label maps to "1"
        // or "2", and any other label maps to "3".
        if (withReason) {
            val radioButton = itemView.findViewById<RadioButton>(index)
            requestBean.reason = when (radioButton.text.toString()) {
                "自然灾害" -> "1"
                "老化报废" -> "2"
                else -> "3"
            }
        }

        val et_reason = itemView.findViewById(R.id.et_reason) as EditText
        requestBean.remark = et_reason.text.toString()
        // Each row is copied into a new bean with a null money turned into "0", so later edits to
        // the adapter rows do not change the request list.
        adapter?.data?.forEach {
            requestBean.cabinetLostScrapMoneyVOs.add(
                    LostScrapMoneyBean(it.money ?: "0", it.title, it.isChooseView, it.type, it.menType, it.key, it.hasChoose)
            )
        }
        // The total is appended last, as an extra row keyed "totalMoney", and is computed from the
        // raw row values.
        requestBean.cabinetLostScrapMoneyVOs.add(LostScrapMoneyBean(allMoney, "总金额", key = "totalMoney"))
        return requestBean
    }

    /**
     * currentChildItemView is an adapter position, as delivered to action1. menType is left
     * unchanged when it is null or empty, and hasChoose is set before the row is rebound.
     */
    fun setChildItemText(currentChildItemView: Int, text: String, menType: String?) {
        adapter?.data?.get(currentChildItemView)?.title = text
        if (menType.isNullOrEmpty().not()) {
            adapter?.data?.get(currentChildItemView)?.menType = menType
        }
        adapter?.data?.get(currentChildItemView)?.hasChoose = true
        adapter?.notifyItemChanged(currentChildItemView)
    }

    val text1: String
        get() = itemView.findViewById<TextView?>(R.id.text1)?.text.toString()

    companion object {

        // Inflates without attaching, then inserts at childCount - 1; for an empty parent that
        // index is -1, which ViewGroup.addView treats as appending.
        fun createView(parent: ViewGroup): LostItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_lost_add_layout, parent, false)
            val holder = LostItemViewHolder(itemView)
            // insert before the parent's last child
            parent.addView(itemView, parent.childCount - 1)
            return holder
        }
    }
}
