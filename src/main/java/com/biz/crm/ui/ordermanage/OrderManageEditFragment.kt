/*
 * Builds an edit screen for a store order passed in the intent: read-only header rows, a supplier
 * picker, one editable row per goods item, a comment input and a confirm button. Taps start
 * view-model lookups for suppliers or units, and LiveData observers registered in initView write
 * the answer back into the supplier row's tag or into the tapped goods row.
 * orderManageEditViewHolderList tracks the goods rows in display order, and submit reads their
 * views back into GoodsEntity objects before calling modifyDealerOrder. The screen closes only
 * after terminalPage emits.
 */
package com.biz.crm.ui.ordermanage

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.biz.base.BaseConfigFragment
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.StoreOrderListEntity
import com.biz.crm.entity.SupplierEntity
import com.biz.crm.event.FinishOrderDetailEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.http.R
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.zz.framework.core.ext.textWatcher
import org.greenrobot.eventbus.EventBus

class OrderManageEditFragment : BaseConfigFragment<OrderManageEditViewModel>() {

    /**
     * Read lazily from the "KEY_VALUE" parcelable extra on first access, so initView,
     * createEditHolder and submit all see the same instance.
     */
    val entity by lazy {
        intent.getParcelableExtra<StoreOrderListEntity>("KEY_VALUE")
    }

    /**
     * Holds exactly the goods rows still shown in mLinearLayout. Rows are added in
     * createEditHolder and dropped by the remove button, and submit builds its goods list from
     * this list in the same order.
     */
    val orderManageEditViewHolderList = mutableListOf<OrderManageEditViewHolder>()
    var commentInputViewHolder: InputViewHolder? = null
    var supplierTextViewHolder: TextViewHolder? = null
    /**
     * The goods row whose unit picker was opened last. The unitListPairLiveData2 observer writes
     * the chosen unit into this row, so it must be set before getMaterialUnitInfo is called.
     */
    var currentViewHolder: OrderManageEditViewHolder? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is created here so that mViewModel exists before initView registers
        // observers and click handlers on it.
        initViewModel(OrderManageEditViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("回单修改")
        entity?.let { orderListEntity ->
            TextViewHolder.createView(mLinearLayout, "回单编号", orderListEntity.orderCode)
            // If a store name exists, the name row shows the store, and the customer name gets its
            // own row further down. Otherwise the customer name fills the name row and no separate
            // customer row is added.
            if (!TextUtils.isEmpty(orderListEntity.storeName)) {
                TextViewHolder.createView(mLinearLayout, "门店名称", orderListEntity.storeName)
            } else {
                TextViewHolder.createView(mLinearLayout, "经销商名称", orderListEntity.customerName)
            }
            TextViewHolder.createView(mLinearLayout, "下单时间", orderListEntity.createDate)
            TextViewHolder.createView(mLinearLayout, "回单状态", orderListEntity.status)
            if (!TextUtils.isEmpty(orderListEntity.storeName)) {
                TextViewHolder.createView(mLinearLayout, "经销商", orderListEntity.customerName)
            }
            // Both branches show the progress view and leave the result to the observers below,
            // which dismiss it. findSupplierList is called only when customerCode is non-empty.
            // Otherwise only the storeCode is used.
            supplierTextViewHolder = TextViewHolder.createChooseView(mLinearLayout, "供货商", orderListEntity.supplierName, {
                orderListEntity.let {
                    if (!TextUtils.isEmpty(it.customerCode)) {
                        showProgressView()
                        mViewModel.findSupplierList(it.customerCode, it.storeCode)
                    } else {
                        showProgressView()
                        //处理 customerCode为空
                        mViewModel.findTerminalSupplys(it.storeCode)
                    }
                }
            })
            supplierTextViewHolder?.apply {
                (this.getView(R.id.text2) as TextView).gravity = Gravity.START or Gravity.CENTER_VERTICAL
                // The tag is seeded with the order's current supplier. This lets submit's supplier
                // check pass even if the user never opens the picker.
                tag = SupplierEntity().apply {
                    this.supplierType = orderListEntity.supplierType
                    this.supplierName = orderListEntity.supplierName
                    this.supplierCode = orderListEntity.supplierCode
                }
                mViewModel.terminalLiveData.observe(viewLifecycleOwner, Observer {
                    dismissProgressView()
                    it?.apply {
                        // A one-item list is applied directly with no dialog. Any other size opens
                        // a bottom sheet, and an empty list also goes there, giving a sheet with
                        // no entries. The tag always receives the whole SupplierEntity, which
                        // submit casts back.
                        if (it.size == 1) {
                            supplierTextViewHolder?.setText(R.id.text2, it[0].supplierName)
                            supplierTextViewHolder?.tag = it[0]
                        } else {
                            BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.supplierName }) { _, _, i ->
                                supplierTextViewHolder?.setText(R.id.text2, it[i].supplierName)
                                supplierTextViewHolder?.tag = it[i]
                            }
                        }
                    }
                })
                mViewModel.dealerSupplierLiveData.observe(this@OrderManageEditFragment, Observer {
                    dismissProgressView()
                    it?.apply {
                        // The dealer path wraps its suppliers in a list property. A null list
                        // leaves the current selection and tag unchanged.
                        it.list?.apply {
                            if (this.size == 1) {
                                supplierTextViewHolder?.setText(R.id.text2, this[0].supplierName)
                                supplierTextViewHolder?.tag = supplier(this[0])
                            } else {
                                BottomSheetDialogHolder.createDialog(requireContext(), 0, this.map { it.supplierName }) { _, _, i ->
                                    supplierTextViewHolder?.setText(R.id.text2, this[i].supplierName)
                                    supplierTextViewHolder?.tag = supplier(this[i])
                                }
                            }
                        }
                    }
                })
            }

            SpaceViewHolder.createView(mLinearLayout, 12f)
            orderListEntity.goodsList?.forEach {
                createEditHolder(it)
            }
            // The existing comment is passed only when it is not blank. Otherwise a prompt string
            // is passed in its place.
            commentInputViewHolder = InputViewHolder.createVeticalView(mLinearLayout, "备注", orderListEntity.comment?.takeIf { it.isNotBlank() } ?: "请填写备注", true)

            OneTextViewHolder.createView(mLlContent).setText("确定修改").setTextColorRes(com.biz.crm.R.color.white).apply {
                itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), com.biz.crm.R.color.color_red))
                RxUtil.click(itemView).subscribe {
                    submit()
                }
            }
        }
        // Registered once for the whole screen and shared by every goods row. Which row gets
        // updated depends only on currentViewHolder at the moment data arrives.
        mViewModel.unitListPairLiveData2.observe(this@OrderManageEditFragment, Observer {
            dismissProgressView()
            it?.apply {
                val unitNameStr = currentViewHolder?.itemOrderManageEditTvUnit?.text
                //筛选掉已经选择的
                val unitListEntity = first?.filter { !TextUtils.equals(it.unitName, unitNameStr ?: "") }
                BottomSheetDialogHolder.createDialog(activity!!, 0, unitListEntity!!.map { it.unitName ?: "" }) { _, _, i ->
                    currentViewHolder?.itemOrderManageEditTvUnit?.text = unitListEntity[i].unitName
                    currentViewHolder?.itemOrderManageEditTvUnit?.tag = unitListEntity[i].unitCode
                }
            }
        })
    }

    /**
     * Creates one editable row from a goods item. The goodsCode is kept in the name view's tag,
     * because submit reads the code from there rather than parsing the displayed text.
     */
    private fun createEditHolder(item: GoodsEntity) {
        val createViewHolder = OrderManageEditViewHolder.createView(mLinearLayout)
        createViewHolder.apply {
            itemOrderManageEditTvTitle?.text = item.goodsName
            itemOrderManageEditTvName?.text = "商品编码:${item.goodsCode}"
            itemOrderManageEditTvName?.tag = item.goodsCode
            // The unit text and tag are filled only when a unitCode exists. Otherwise the row
            // keeps its layout default until the user picks a unit.
            if (!item.unitCode.isNullOrEmpty()) {
                itemOrderManageEditTvUnit?.text = item.unitName
                itemOrderManageEditTvUnit?.tag = item.unitCode
            }
            itemOrderManageEditEtBoxNum?.apply {
                // boxNum is a Double. Whole values are shown without a decimal part, for example
                // 2.0 as "2", and fractional values such as 2.7 are shown as they are.
                setText(if (item.boxNum % 1.0 == 0.0) item.boxNum.toInt().toString() else item.boxNum.toString())
                textWatcher {
                    afterTextChanged {
                        // The length filter is switched after each edit so a leading minus sign
                        // does not use up a digit. "-1234" fits in 5 characters, while an unsigned
                        // value is held to 4 characters, such as "1234".
                        if (it?.toString()?.startsWith("-") == true) {
                            this@apply.filters = arrayOf(InputFilter.LengthFilter(5))
                        } else {
                            this@apply.filters = arrayOf(InputFilter.LengthFilter(4))
                        }
                    }
                }
            }
            itemOrderManageEditEtNum?.apply {
                setText(item.num.toString())
                textWatcher {
                    afterTextChanged {
                        if (it?.toString()?.startsWith("-") == true) {
                            this@apply.filters = arrayOf(InputFilter.LengthFilter(5))
                        } else {
                            this@apply.filters = arrayOf(InputFilter.LengthFilter(4))
                        }
                    }
                }
            }
            // The row is removed from both the layout and the list. This keeps submit from sending
            // goods the user deleted.
            itemOrderManageEditTvRemove?.setOnClickListener {
                mLinearLayout.removeView(itemView)
                orderManageEditViewHolderList.remove(this)
            }
            // Remember which row asked for units, then load the unit list for its goods
            itemOrderManageEditTvUnit?.setOnClickListener {
                currentViewHolder = this
                showProgressView()
                mViewModel.getMaterialUnitInfo(item.goodsCode, 0)
            }
            // The order's customer id, code and name are stored under the keys "id", "code" and
            // "name". submit reads these same keys back from each row's map.
            setParams(mutableMapOf<String, Any>("id" to (entity.customerId ?: ""), "code" to (entity.customerCode
                    ?: ""), "name" to (entity.customerName ?: "")))
        }
        orderManageEditViewHolderList.add(createViewHolder)
    }

    /**
     * The checks run in order and stop at the first failure: a non-empty comment, at least one
     * goods row, a SupplierEntity tag, then both quantity fields on every row.
     */
    private fun submit() {
        if (commentInputViewHolder?.inputText.isNullOrEmpty()) {
            error("请输入备注")
            return
        }
        if (orderManageEditViewHolderList.isEmpty()) {
            error("商品信息不能为空，请重新修改")
            return
        }
        val supplierEntity = supplierTextViewHolder?.tag as? SupplierEntity
        if (supplierEntity == null) {
            ToastUtils.showLong("请选择供货商")
            return
        }
        for (item in orderManageEditViewHolderList) {
            // The non-short-circuit or evaluates both fields. A row fails if either the box count
            // or the piece count is empty.
            if (item.itemOrderManageEditEtBoxNum?.text.isNullOrEmpty() or item.itemOrderManageEditEtNum?.text.isNullOrEmpty()) {
                error("请输入具体数量")
                return
            }
        }
        val list = orderManageEditViewHolderList.map {
            GoodsEntity().apply {
                goodsName = it.itemOrderManageEditTvTitle?.text?.toString()
                goodsCode = it.itemOrderManageEditTvName?.tag as? String
                unitName = it.itemOrderManageEditTvUnit?.text?.toString()
                unitCode = it.itemOrderManageEditTvUnit?.tag as? String
                // Text that does not parse falls back to 0. For example, a lone "-" passes the
                // emptiness check but is sent as num 0, while "12" becomes 12.
                num = it.itemOrderManageEditEtNum?.text?.toString()?.toIntOrNull() ?: 0
                boxNum = it.itemOrderManageEditEtBoxNum?.text?.toString()?.toDoubleOrNull() ?: 0.0
                customerId = it.map["id"] as? String ?: ""
                customerName = it.map["name"] as? String ?: ""
                customerCode = it.map["code"] as? String ?: ""
            }
        }.toMutableList()
        showProgressView()
        // The order id, comment and goods list are sent together with the chosen supplier's name,
        // code and type and the order's own customer code and name.
        mViewModel.modifyDealerOrder(entity.id ?: "", commentInputViewHolder?.inputText ?: "", list, supplierEntity.supplierName, supplierEntity.supplierCode, supplierEntity.supplierType, entity.customerCode, entity.customerName)
        // When terminalPage emits, the fragment posts FinishOrderDetailEvent for other
        // subscribers, shows a toast and closes itself.
        mViewModel.terminalPage.removeObservers(viewLifecycleOwner)
        mViewModel.terminalPage.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            EventBus.getDefault().post(FinishOrderDetailEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
    }

    /** A dealer path supplier in the SupplierEntity form that submit reads from the tag. */
    private fun supplier(dealer: DealerSupplierEntity) = SupplierEntity().apply {
        supplierType = dealer.supplierType
        supplierName = dealer.supplierName
        supplierCode = dealer.supplierCode
    }
}
