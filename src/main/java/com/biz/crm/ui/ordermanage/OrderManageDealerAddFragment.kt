/*
 * Builds a form for adding a dealer return order: a dealer row, a supplier row, a list of goods
 * rows, a remark field and a submit button. Choosing a dealer arrives as an EventBus event, which
 * clears the supplier and asks the view model for that dealer's suppliers; a reply with exactly
 * one supplier fills it in. Goods selections and a loaded order's goods both pass through
 * `goodsListLiveData2`, which adds one row per new goods code. The form state lives in view tags,
 * and `addStoreOrder` reads it back from there to build the request. When the intent carries
 * `KEY_ID`, the existing order is loaded first and prefills the whole form.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.event.FinishOrderDetailEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.BasePaging
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.textWatcher

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * View tags hold the form state: the dealer row's tag is the customer code string, the supplier
 * row's tag is a `DealerSupplierEntity`, and each goods row's name tag is the goods code and its
 * unit tag is the unit code.
 */
class OrderManageDealerAddFragment : BaseConfigFragment<OrderManageAddViewModel>() {
    private var storeNameTextViewHolder: TextViewHolder? = null
    private var commentInputViewHolder: InputViewHolder? = null
    /**
     * Built lazily because `requireContext()` needs an attached fragment; `initView` adds it to
     * the form once, between the goods header and the remark field.
     */
    internal val goodsListLinearLayout by lazy {
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    var supplierTextViewHolder: TextViewHolder? = null
    var terminalList: MutableList<DealerSupplierEntity> = Lists.newArrayList()

    private var currentType = -1

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs in `onAttach` so `mViewModel` exists before `initView` registers its observers.
        initViewModel(OrderManageAddViewModel::class.java, OrderManageDealerAddFragment::class.java.simpleName)
    }

    override fun initView(view: View?) {
        super.initView(view)
        setTitle("回单新增")
        storeNameTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "经销商名称", View.OnClickListener {
            // With `KEY_ID` present an existing order is being edited, so the dealer picker does
            // not open and the dealer stays the one from the order detail.
            val key = intent?.getStringExtra("KEY_ID")
            if (key == null)
                IntentBuilder.Builder()
                        .startParentActivity(baseActivity, DealerSelectFragment::class.java)
        }).setHint(com.biz.http.R.id.text2, "")
        SpaceViewHolder.createView(mLinearLayout, 12f)
        // The click listener is empty and the drawable is removed, so the supplier is set only by
        // a single-supplier reply or by the order detail.
        supplierTextViewHolder = TextViewHolder.createChooseView(mLinearLayout, "供货商", "", View.OnClickListener {
        }).apply {
            val text2: TextView = itemView.findViewById(R.id.text2)
            text2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
        TextViewHolder.createChooseView(mLinearLayout, "商品销量清单", "添加商品", View.OnClickListener {
            // Goods can only be picked once a dealer code is in the tag, and that code is passed
            // on as `KEY_ID`.
            val customCode = storeNameTextViewHolder?.tag as? String
            if (customCode != null) {
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", customCode)
                        .startParentActivity(baseActivity, DealerGoodsSelectFragment::class.java)
            } else {
                ToastUtils.showLong("请先选择经销商")
            }
        })

        mLinearLayout.addView(goodsListLinearLayout)

        commentInputViewHolder = InputViewHolder.createVeticalView(mLinearLayout, "备注", "", true)
                .apply { setHint(R.id.edit, "请填写备注") }

        OneTextViewHolder.createView(mLlContent)
                .setText("提交").setTextColorRes(R.color.white).apply {
                    itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                    itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                    RxUtil.click(itemView).subscribe { addStoreOrder() }
                }

        // Offers the unit choices for `currentViewHolder`, leaving out the unit it already shows.
        // For example, with units [箱, 瓶] and the row showing 箱, the sheet lists only 瓶; if nothing
        // remains, a toast is shown instead.
        mViewModel.unitListPairLiveData.observe(this, Observer { it ->
            dismissProgressView()
            if (it != null) {
                val text = currentViewHolder?.itemOrderManageEditTvUnit?.text
                val list = it.first?.filter {
                    !TextUtils.equals(it.unitName, text ?: "")
                }
                if (Lists.isNotEmpty(list)) {
                    BottomSheetDialogHolder.createDialog(activity!!, 0, list!!.map { it.unitName ?: "" }
                    ) { _, _, position -> currentViewHolder?.itemOrderManageEditTvUnit?.setText(list[position].unitName)
                        currentViewHolder?.itemOrderManageEditTvUnit?.tag = list[position].unitCode
                    }
                } else {
                    ToastUtils.showLong("没有可修改的单位")
                }
            }
        })

        mViewModel.goodsListLiveData2.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The labelled return skips to the next entity when a row with the same goods code
                // already exists. With rows for A and B and an incoming list of A and C, only C is
                // added.
                it.forEach continuing@{ entity ->
                    // Skip goods that already have a row
                    orderManageEditViewHolderList.forEach { holder ->
                        if (TextUtils.equals(holder.itemOrderManageEditTvName?.tag as? String, entity.goodsCode))
                            return@continuing
                    }
                    orderManageEditViewHolderList.add(OrderManageEditViewHolder.createView(goodsListLinearLayout).also { viewHolder ->
                        viewHolder.itemOrderManageEditTvTitle?.text = entity.goodsName
                        viewHolder.itemOrderManageEditTvName?.text = "商品编码:${entity.goodsCode}"
                        viewHolder.itemOrderManageEditTvName?.tag = entity.goodsCode
                        // A unit is filled in only when the entity has a unit code; otherwise the
                        // unit tag stays null and submission is blocked until one is picked.
                        if (!entity.unitCode.isNullOrEmpty()) {
                            viewHolder.itemOrderManageEditTvUnit?.text = entity.unitName
                            viewHolder.itemOrderManageEditTvUnit?.tag = entity.unitCode
                        }

                        viewHolder.itemOrderManageEditEtBoxNum?.apply {
                            // `boxNum` is a Double; whole values are shown without a decimal part,
                            // so 2.0 is displayed as "2" and 2.7 as "2.7".
                            setText(if (entity.boxNum % 1.0 == 0.0) entity.boxNum.toInt().toString() else entity.boxNum.toString())
                            textWatcher {
                                afterTextChanged {
                                    // The length limit allows one extra character when the text
                                    // starts with "-", so values up to 9999 fit with either sign;
                                    // it applies from the next edit on.
                                    filters = if (it.toString().startsWith("-")) {
                                        arrayOf(InputFilter.LengthFilter(5))
                                    } else arrayOf(InputFilter.LengthFilter(4))
                                }
                            }
                        }
                        viewHolder.itemOrderManageEditEtNum?.apply {
                            setText(entity.num.toString())
                            textWatcher {
                                afterTextChanged {
                                    filters = if (it.toString().startsWith("-")) {
                                        arrayOf(InputFilter.LengthFilter(5))
                                    } else arrayOf(InputFilter.LengthFilter(4))
                                }
                            }
                        }

                        viewHolder.itemOrderManageEditTvRemove?.setOnClickListener(EditRemoveClickListener(viewHolder, entity, this@OrderManageDealerAddFragment))
                        viewHolder.itemOrderManageEditTvUnit?.setOnClickListener(EditUnitClickListener(viewHolder, entity, this@OrderManageDealerAddFragment))
                        // The customer id, code and name are stored per row because
                        // `addStoreOrder` copies them from this map into each submitted goods
                        // entity.
                        viewHolder.setParams(mutableMapOf<String, Any>("id" to (entity.customerId ?: ""),
                                "code" to (entity.customerCode ?: ""), "name" to (entity.customerName ?: "")))
                    })

                }
            }
        })
        // On success, open order-detail screens are told to finish through EventBus before this
        // screen closes.
        mViewModel.addStoreOrderLiveData.observe(viewLifecycleOwner, Observer { dismissProgressView()
            EventBus.getDefault().post(FinishOrderDetailEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
        checkIntentData()
        // Each reply replaces `terminalList`. With zero or several suppliers the supplier tag is
        // left as it was, which is null after a new dealer is chosen.
        mViewModel.dealerSupplierLiveData.observe(this, Observer<BasePaging<DealerSupplierEntity>?> {
            dismissProgressView()
            terminalList.clear()
            if (it?.list != null) {
                terminalList.addAll(it.list)
                if (it.list.size == 1) {
                    supplierTextViewHolder?.setText(com.biz.http.R.id.text2, it.list[0].supplierName)
                    supplierTextViewHolder?.tag = it.list[0]
                }
            }
        })

    }

    /**
     * The row that the unit picker in the `unitListPairLiveData` observer writes its choice into.
     */
    var currentViewHolder: OrderManageEditViewHolder? = null
    internal val orderManageEditViewHolderList = mutableListOf<OrderManageEditViewHolder>()
    private val orderGoodsList = mutableListOf<GoodsEntity>()

    /**
     * Registers the detail observer before starting the request. The supplier tag is rebuilt as a
     * `DealerSupplierEntity` from the order's fields, and the order's customer fields are copied
     * onto each goods entity so that every row's params map carries them, just as with newly
     * selected goods.
     */
    private fun checkIntentData() {
        val idStr = intent?.getStringExtra("KEY_ID")
        if (idStr != null) {
            mViewModel.orderDetailLiveData.observe(viewLifecycleOwner, Observer { entity ->
                dismissProgressView()
                entity?.let {
                    supplierTextViewHolder?.setText(com.biz.http.R.id.text2, it.supplierName)
                    supplierTextViewHolder?.tag = DealerSupplierEntity().apply {
                        supplierCode = it.supplierCode
                        supplierName = it.supplierName
                        supplierType = it.supplierType
                    }
                    storeNameTextViewHolder?.tag = it.customerCode
                    storeNameTextViewHolder?.setText(com.biz.http.R.id.text2, it.customerName)

                    currentType = entity.type
                    it.goodsList?.forEach { goodsEntity ->
                        goodsEntity.customerId = it.customerId
                        goodsEntity.customerCode = it.customerCode
                        goodsEntity.customerName = it.customerName
                    }
                    mViewModel.goodsListLiveData2.postValue(it.goodsList)
                }
            })
            showProgressView()
            mViewModel.getOrderDetail(idStr)
        }
    }

    /**
     * Resets the supplier to a placeholder with a null tag, so a supplier from the previously
     * chosen dealer cannot be submitted, then requests the new dealer's suppliers.
     */
    @Subscribe
    fun onMessageEvent(it: DealerEntity) {
        storeNameTextViewHolder?.setText(com.biz.http.R.id.text2, it.customerName)
        storeNameTextViewHolder?.tag = it.customerCode
        supplierTextViewHolder?.setText(com.biz.http.R.id.text2, "请选择")
        supplierTextViewHolder?.tag = null
        showProgressView()
        mViewModel.findSupplierList(it.customerCode)
    }

    /**
     * Only lists whose first element has type 1 are taken; an empty list is ignored. `postValue`
     * lets the rows be built in the observer.
     */
    @Subscribe
    fun onMessageEvent(list: ArrayList<GoodsEntity>) {
        if (Lists.isNotEmpty(list)) {
            when (list[0].type) {
                1 -> mViewModel.goodsListLiveData2.postValue(list)
            }
        }
    }


    /**
     * Checks run in this order: dealer, remark, at least one row, supplier, then each row's unit.
     * A null remark (no input holder) passes the remark check.
     */
    private fun addStoreOrder() {
        if ((storeNameTextViewHolder?.tag as? String).isNullOrEmpty()) {
            ToastUtils.showLong("请选择经销商")
            return
        }

        val msg = commentInputViewHolder?.inputText
        // inputText is null for an empty edit
        if (msg.isNullOrEmpty()) {
            ToastUtils.showLong("请填写备注")
            return
        }
        if (orderManageEditViewHolderList.isEmpty()) {
            ToastUtils.showLong("请新增商品")
            return
        }
        val supplierEntity = supplierTextViewHolder?.tag as? DealerSupplierEntity ?: run {
            ToastUtils.showLong("请选择供货商")
            return
        }
        val listSaleGoods = ArrayList<GoodsEntity>()
        orderManageEditViewHolderList.forEach {
            // The `return` inside the inline `forEach` leaves `addStoreOrder` itself, so nothing
            // is sent if any row lacks a unit code.
            it.itemOrderManageEditTvUnit?.tag as? String ?: run {
                ToastUtils.showLong("请选择单位")
                return
            }
            val goodsEntity = GoodsEntity()
            goodsEntity.goodsName = it.itemOrderManageEditTvTitle?.text?.toString()
            goodsEntity.goodsCode = it.itemOrderManageEditTvName?.tag as? String
            goodsEntity.unitName = it.itemOrderManageEditTvUnit?.text?.toString()
            goodsEntity.unitCode = it.itemOrderManageEditTvUnit?.tag as? String
            // Empty or non-numeric text becomes 0; "-3" parses to -3.
            goodsEntity.num = it.itemOrderManageEditEtNum?.text?.toString()?.toIntOrNull() ?: 0
            goodsEntity.boxNum = it.itemOrderManageEditEtBoxNum?.text?.toString()?.toDoubleOrNull() ?: 0.0
            goodsEntity.customerId = it.map["id"] as? String ?: ""
            goodsEntity.customerName = it.map["name"] as? String ?: ""
            goodsEntity.customerCode = it.map["code"] as? String ?: ""
            listSaleGoods.add(goodsEntity)
        }
        showProgressView()
        // The arguments are the remark, the dealer code, the dealer row text, two nulls, the goods
        // list, the intent's `visitId`, and the supplier's name and code.
        mViewModel.addStoreDealerOrder(commentInputViewHolder?.inputText
                ?: "",
                storeNameTextViewHolder?.tag as?
                        String ?: "", storeNameTextViewHolder?.text ?: "", null, null,
                listSaleGoods, intent.getStringExtra("visitId"), supplierEntity.supplierName, supplierEntity.supplierCode)
    }

    companion object {
        /**
         * Builds the fragment with an empty argument bundle; the values it reads come from the
         * host intent (`KEY_ID`, `visitId`).
         */
        fun newInstance(): OrderManageDealerAddFragment {
            val fragment = OrderManageDealerAddFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
