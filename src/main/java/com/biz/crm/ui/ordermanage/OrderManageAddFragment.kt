/*
 * Builds a form for entering an order, or for reloading one when the intent carries KEY_ID, and
 * submits it through OrderManageAddViewModel. The pickers form a chain. Choosing a store clears
 * the dealer and supplier and loads dealers. A single dealer is picked automatically, which loads
 * suppliers, and a single supplier is also picked automatically. Each choice is stored in its
 * TextViewHolder's tag, and later steps read it back from there. Goods arrive through
 * goodsListLiveData and become editable rows in orderManageEditViewHolderList, which addStoreOrder
 * validates and turns back into GoodsEntity objects.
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
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.entity.StoreListEntity
import com.biz.crm.event.FinishOrderDetailEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.textWatcher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1

/**
 * The three selector tags have fixed types, and every later read depends on them. The store tag
 * holds the terminal code as a String. The dealer tag holds the customer code as a String. The
 * supplier tag holds a DealerSupplierEntity.
 */
class OrderManageAddFragment : BaseConfigFragment<OrderManageAddViewModel>() {

    /**
     * Holds the remark field, which addStoreOrder requires to be non-empty.
     */
    private var commentInputViewHolder: InputViewHolder? = null

    /**
     * Holds the goods row whose unit selector was last tapped, so the unit-list observer knows
     * which row to update.
     */
    var currentViewHolder: OrderManageEditViewHolder? = null
    internal var storeNameTextViewHolder: TextViewHolder? = null
    internal var dealerTextViewHolder: TextViewHolder? = null
    var supplierTextViewHolder: TextViewHolder? = null
    /**
     * Created lazily because it needs requireContext(). It is first touched in initView, when the
     * fragment is already attached, and is added below the add-goods row to hold one view per
     * goods row.
     */
    internal val goodsListLinearLayout: LinearLayout by lazy {
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return@lazy layout
    }

    /**
     * Holds the suppliers returned for the current dealer. It is cleared on every supplier
     * response, and the supplier click handler reloads it whenever it is empty.
     */
    var terminalList: MutableList<DealerSupplierEntity> = Lists.newArrayList()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Runs before initView, so mViewModel is ready when the click handlers and observers are
        // wired.
        initViewModel(OrderManageAddViewModel::class.java, OrderManageAddFragment::class.java.simpleName)
    }


    /**
     * Handles a store picked on StoreSelectFragment. Dealer and supplier belong to the previous
     * store, so both are reset to the placeholder with null tags before the dealers for the new
     * terminal code are requested.
     */
    @Subscribe
    fun onMessageEvent(it: StoreListEntity) {
        storeNameTextViewHolder?.setText(R.id.text2, it.terminalName)
        storeNameTextViewHolder?.tag = it.terminalCode
        dealerTextViewHolder?.setText(R.id.text2, "请选择")
        dealerTextViewHolder?.tag = null
        supplierTextViewHolder?.setText(R.id.text2, "请选择")
        supplierTextViewHolder?.tag = null
        terminalList.clear()
        showProgressView()
        mViewModel.getCustomerByTerminalId(it.terminalCode)
    }

    /**
     * Receives goods picked on GoodsSelectFragment. Only the first element's type is checked, so a
     * list whose first item has type 1 is dropped entirely. An empty list is ignored.
     */
    @Subscribe
    fun onMessageEvent(it: ArrayList<GoodsEntity>) {
        if (Lists.isNotEmpty(it)) {
            if (it[0].type != 1) {
                mViewModel.goodsListLiveData.postValue(it)
            }
        }
    }

    /**
     * Builds the form rows top to bottom in mLinearLayout, places the submit button in mLlContent,
     * then registers the observers that drive the selector chain.
     */
    override fun initView(view: View) {
        super.initView(view)
        setTitle("回单新增")
        storeNameTextViewHolder = TextViewHolder.createSelectView(mLinearLayout, "门店名称", object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Picking a store is only allowed for a new order. When KEY_ID is present, the
                // store comes from the loaded order and cannot be changed.
                if (intent == null || null == intent.getStringExtra("KEY_ID")) {
                    IntentBuilder.Builder().startParentActivity(baseActivity, StoreSelectFragment::class.java,100)
                }
            }
        }).setHint(R.id.text2, "")
        SpaceViewHolder.createView(mLinearLayout, 12f)
        dealerTextViewHolder = TextViewHolder.createChooseView(mLinearLayout, "经销商名称", "请选择", object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // An empty or missing dealer list means the dealers were never loaded or came back
                // empty. The tap then retries the load for the chosen store instead of opening a
                // chooser.
                if (mViewModel.dealerList.value == null || mViewModel.dealerList.value!!.isEmpty()) {
                    val tag = storeNameTextViewHolder?.tag
                    if (tag is String) {
                        showProgressView()
                        mViewModel.getCustomerByTerminalId(tag)
                    } else {
                        ToastUtils.showLong("请先选择门店")
                    }
                } else {
                    mViewModel.dealerList.value?.let {
                        // The chooser only opens for two or more dealers. With exactly one, the
                        // dealerList observer has already applied it, so the tap does nothing.
                        if (it.size > 1) {
                            BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { item -> item.customerName }, object : BottomSheetDialogHolder.OnItemClickListener {
                                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                    setDealer(it[position])
                                }
                            })
                        }
                    }
                }
            }
        }).setHint(R.id.text2, "请选择")
        supplierTextViewHolder = TextViewHolder.createChooseView(mLinearLayout, "供货商", "请选择", object : View.OnClickListener{
            override fun onClick(v: View?) {
                // This mirrors the dealer row. With no suppliers cached, the tap reloads them for
                // the dealer code in the dealer tag, or shows a toast if no dealer is chosen. The
                // chooser only appears for more than one supplier.
                if (terminalList.isNullOrEmpty()) {
                    val tag = dealerTextViewHolder?.tag
                    if (tag is String) {
                        showProgressView()
                        mViewModel.findSupplierList(tag,
                                storeNameTextViewHolder?.tag as? String)

                    } else {
                        ToastUtils.showLong("请先选择经销商")
                    }
                } else {
                    if (terminalList.size > 1) {
                        BottomSheetDialogHolder.createDialog(requireContext(), 0, terminalList.map { it.supplierName }, object : BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                supplierTextViewHolder?.setText(R.id.text2, terminalList[position].supplierName)
                                // The whole DealerSupplierEntity is stored, because addStoreOrder
                                // needs its name, type and code.
                                supplierTextViewHolder?.tag = terminalList[position]
                            }
                        })
                    }
                }
            }
        })
        TextViewHolder.createChooseView(mLinearLayout, "商品销量清单", "添加商品", object : View.OnClickListener {
            override fun onClick(v: View) {
                val tag = storeNameTextViewHolder?.tag
                if (tag is String) {
                    // The goods picker needs both the store code, passed as KEY_ID, and the dealer
                    // code, passed as costCode. Either one missing stops with a toast.
                    if (!TextUtils.isEmpty(dealerTextViewHolder?.tag as? String)) {
                        IntentBuilder.Builder()
                                .putExtra(IntentBuilder.KEY_ID, tag)
                                .putExtra("costCode", dealerTextViewHolder?.tag as? String)
                                .startParentActivity(baseActivity, GoodsSelectFragment::class.java, 200)
                    } else {
                        ToastUtils.showLong("请先选择经销商")
                    }
                } else {
                    ToastUtils.showLong("请先选择门店")
                }
            }
        })
        mLinearLayout.addView(goodsListLinearLayout)
        commentInputViewHolder = InputViewHolder.createVeticalView(mLinearLayout, "备注", "", true)
                .apply { setHint(R.id.edit, "请填写备注") }

        // RxUtil.click wraps the submit button. All validation happens inside addStoreOrder, so
        // this handler only calls it.
        OneTextViewHolder.createView(mLlContent)
                .setText("提交")
                .setTextColorRes(R.color.white)
                .apply {
                    itemView.setPadding(0, Utils.dip2px(12f), 0, Utils.dip2px(12f))
                    itemView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_red))
                    RxUtil.click(itemView).subscribe(object : Action1<Any> {
                        override fun call(v: Any) {
                            addStoreOrder()
                        }
                    })
                }

        // Receives the unit list requested by a row's unit tap. The row's current unit is filtered
        // out by name. For example, if the row shows one unit and the list returns that unit plus
        // two others, the chooser offers only the two others. A null first list, or one with
        // nothing left after filtering, shows a toast instead.
        mViewModel.unitListPairLiveData2.observe(this, Observer {
            dismissProgressView()
            val value = currentViewHolder?.itemOrderManageEditTvUnit?.text
            if (it != null) {
                val list = if (it.first == null) emptyList() else it.first!!.filter {
                    !TextUtils.equals(it.unitName, value ?: "")
                }

                if (Lists.isNotEmpty(list)) {
                    BottomSheetDialogHolder.createDialog(activity!!, 0, list.map { it.unitName ?: "" }, object : BottomSheetDialogHolder.OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                            // The name goes into the text and the code into the tag. addStoreOrder
                            // reads the code from the tag and refuses to submit a row without one.
                            currentViewHolder?.itemOrderManageEditTvUnit?.text = list[i].unitName
                            currentViewHolder?.itemOrderManageEditTvUnit?.tag = list[i].unitCode
                        }
                    })
                } else {
                    ToastUtils.showLong("没有可修改的单位")
                }
            }
        })
        // Turns each posted goods list into rows. A goods code that already has a row is skipped,
        // so picking the same item again or reposting the list adds no duplicates. Removing a row
        // drops it from the list, so the same code can be added again afterwards.
        mViewModel.goodsListLiveData.observe(viewLifecycleOwner, Observer {
            it?.forEach { goodsEntity ->
                if (!orderManageEditViewHolderList.any { item ->
                            TextUtils.equals(item.itemOrderManageEditTvName?.tag as? String, goodsEntity.goodsCode)
                        }) {
                    val viewHolder = OrderManageEditViewHolder.createView(goodsListLinearLayout)
                    viewHolder.itemOrderManageEditTvTitle?.text = goodsEntity.goodsName
                    viewHolder.itemOrderManageEditTvName?.text = "商品编码:" + goodsEntity.goodsCode
                    // The goods code is kept in the tag because the visible text carries a prefix.
                    // Both the duplicate check and addStoreOrder read the code from here.
                    viewHolder.itemOrderManageEditTvName?.tag = goodsEntity.goodsCode
                    if (!goodsEntity.unitCode.isNullOrEmpty()) {
                        viewHolder.itemOrderManageEditTvUnit?.text = goodsEntity.unitName
                        viewHolder.itemOrderManageEditTvUnit?.tag = goodsEntity.unitCode
                    }
                    // A leading minus sign gets one extra character of input length
                    viewHolder.itemOrderManageEditEtBoxNum?.setText(if (goodsEntity.boxNum % 1.0 == 0.0) goodsEntity.boxNum.toInt().toString() else goodsEntity.boxNum.toString())
                    viewHolder.itemOrderManageEditEtBoxNum?.textWatcher {
                        afterTextChanged {
                            it?.let{ editable ->
                                if (editable.toString().startsWith("-")) {
                                    // This caps input at four digits, so 9999 or -9999 is the
                                    // widest value either field accepts. The cap is set only from
                                    // afterTextChanged, so it first applies after the field's
                                    // first change.
                                    viewHolder.itemOrderManageEditEtBoxNum?.filters = arrayOf(InputFilter.LengthFilter(5))
                                } else {
                                    viewHolder.itemOrderManageEditEtBoxNum?.filters = arrayOf(InputFilter.LengthFilter(4))
                                }
                            } ?: kotlin.run {
                                viewHolder.itemOrderManageEditEtBoxNum?.filters = arrayOf(InputFilter.LengthFilter(4))
                            }
                        }
                    }
                    viewHolder.itemOrderManageEditEtNum?.setText(goodsEntity.num.toString())
                    viewHolder.itemOrderManageEditEtNum?.textWatcher {
                        afterTextChanged {
                            it?.let{ editable ->
                                if (editable.toString().startsWith("-")) {
                                    viewHolder.itemOrderManageEditEtNum?.filters = arrayOf(InputFilter.LengthFilter(5))
                                } else {
                                    viewHolder.itemOrderManageEditEtNum?.filters = arrayOf(InputFilter.LengthFilter(4))
                                }
                            } ?: kotlin.run {
                                viewHolder.itemOrderManageEditEtNum?.filters = arrayOf(InputFilter.LengthFilter(4))
                            }
                        }
                    }
                    // The row is removed from both the tracking list and the layout. Removing it
                    // from only one would leave it either submitted while invisible, or shown
                    // while not submitted.
                    viewHolder.itemOrderManageEditTvRemove?.setOnClickListener {
                        orderManageEditViewHolderList.remove(viewHolder)
                        goodsListLinearLayout.removeView(viewHolder.itemView)
                    }
                    viewHolder.itemOrderManageEditTvUnit?.setOnClickListener {
                        showProgressView()
                        // The units of this row's goods are requested. currentViewHolder records
                        // the row that receives the result.
                        mViewModel.getMaterialUnitInfo(goodsEntity.goodsCode, 0)
                        currentViewHolder = viewHolder
                    }

                    // Each row keeps the customer id, code and name from its GoodsEntity.
                    // addStoreOrder copies them back into the submitted GoodsEntity, and null
                    // values become empty strings.
                    val map = mutableMapOf<String, Any>(
                            "id" to (goodsEntity.customerId ?: ""),
                            "code" to (goodsEntity.customerCode ?: ""),
                            "name" to (goodsEntity.customerName ?: ""))
                    viewHolder.setParams(map)

                    orderManageEditViewHolderList.add(viewHolder)
                }
            }
        })

        // Runs after a successful submit. It posts FinishOrderDetailEvent on the default EventBus,
        // shows a toast and closes this screen.
        mViewModel.addStoreOrderLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            EventBus.getDefault().post(FinishOrderDetailEvent())
            ToastUtils.showLong("提交成功")
            finish()
        })
        checkIntentData()
        // Auto-selects the dealer only when exactly one is returned. setDealer then starts the
        // supplier load, which continues the chain without a tap.
        mViewModel.dealerList.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            if (!it.isNullOrEmpty() && it.size == 1) {
                setDealer(it[0])
            }
        })
        // Each response replaces terminalList rather than adding to it, so suppliers of an earlier
        // dealer never remain. A null response or null list leaves it empty, and the next supplier
        // tap will reload.
        mViewModel.dealerSupplierLiveData.observe(this, Observer {
            dismissProgressView()
            terminalList.clear()
            it?.let {
                it.list?.let { item ->
                    terminalList.addAll(item)
                    if (item.size == 1) {
                        supplierTextViewHolder?.setText(R.id.text2, item[0].supplierName)
                        supplierTextViewHolder?.tag = item[0]
                    }
                }
            }
        })
    }

    /**
     * Applies a dealer by showing its name and storing its customer code in the tag. It then loads
     * suppliers for that dealer and the current store code, which may be null if no store is
     * chosen.
     */
    fun setDealer(entity: DealerEntity) {
        dealerTextViewHolder?.setText(R.id.text2, entity.customerName)
        dealerTextViewHolder?.tag = entity.customerCode
        supplierTextViewHolder?.setText(R.id.text2, "请选择")
        supplierTextViewHolder?.tag = null
        showProgressView()
        mViewModel.findSupplierList(entity.customerCode, storeNameTextViewHolder?.tag as? String)
    }

    private var currentType = -1

    /**
     * Only runs when the intent has KEY_ID. The observer is registered before getOrderDetail is
     * called, so the response has a listener waiting for it.
     */
    private fun checkIntentData() {
        if (null != intent && null != intent.getStringExtra(IntentBuilder.KEY_ID)) {
            mViewModel.orderDetailLiveData.observe(viewLifecycleOwner, Observer {
                dismissProgressView()
                if (it != null) {
                    supplierTextViewHolder?.setText(R.id.text2, it.supplierName)
                    // The loaded order gives only the supplier's code, name and type. A
                    // DealerSupplierEntity is rebuilt from them so the supplier tag has the type
                    // addStoreOrder expects.
                    supplierTextViewHolder?.let { holder ->
                        val dealer = DealerSupplierEntity()
                        dealer.supplierCode = it.supplierCode
                        dealer.supplierName = it.supplierName
                        dealer.supplierType = it.supplierType
                        holder.tag = dealer
                    }
                    dealerTextViewHolder?.setText(R.id.text2, it.customerName)
                    dealerTextViewHolder?.tag = it.customerCode
                    storeNameTextViewHolder?.tag = it.storeCode
                    storeNameTextViewHolder?.setText(R.id.text2, it.storeName)
                    currentType = it.type
                    // The order's customer is copied onto each goods item before posting. The rows
                    // built by the goods observer then carry it in their params map.
                    it.goodsList?.let { goodsList ->
                        goodsList.forEach { item ->
                            item.customerId = it.customerId
                            item.customerCode = it.customerCode
                            item.customerName = it.customerName
                        }
                    }
                    // The goods list goes through goodsListLiveData, so the loaded items become
                    // editable rows the same way picked goods do.
                    mViewModel.goodsListLiveData.postValue(it.goodsList)
                }
            })
            showProgressView()
            val stringExtra = intent.getStringExtra(IntentBuilder.KEY_ID)
            mViewModel.getOrderDetail(stringExtra)
        }
    }

    /**
     * Checks the fields in a fixed order, and the first failure shows a toast and stops. The order
     * is store, remark, at least one goods row, dealer and supplier, then a unit on every row.
     */
    private fun addStoreOrder() {
        val terminalCode: String? = storeNameTextViewHolder?.tag as? String
        if (terminalCode.isNullOrEmpty()) {
            ToastUtils.showLong("请选择门店")
            return
        }
        // inputText is null for an empty edit
        if (commentInputViewHolder?.inputText.isNullOrEmpty()) {
            ToastUtils.showLong("请填写备注")
            return
        }
        if (orderManageEditViewHolderList.isEmpty()) {
            ToastUtils.showLong("请新增商品")
            return
        }
        if (dealerTextViewHolder?.tag == null) {
            ToastUtils.showLong("请选择经销商")
            return
        }
        val supplier = supplierTextViewHolder?.tag as? DealerSupplierEntity
        if (supplier == null) {
            ToastUtils.showLong("请选择供货商")
            return
        }
        // map is inline, so the return inside the lambda exits addStoreOrder itself. A single row
        // without a unit code cancels the whole submit before any request is sent.
        val goodsList = orderManageEditViewHolderList.map {
            val unitCode = it.itemOrderManageEditTvUnit?.tag as? String
            if (unitCode == null) {
                ToastUtils.showLong("请选择单位")
                return
            }
            GoodsEntity().apply {
                this.goodsName = it.itemOrderManageEditTvTitle?.text?.toString()
                this.goodsCode = it.itemOrderManageEditTvName?.tag as? String
                this.unitName = it.itemOrderManageEditTvUnit?.text?.toString()
                this.unitCode = unitCode
                // Empty or unparsable quantities are sent as 0 for num and 0.0 for boxNum rather
                // than rejected.
                this.num = it.itemOrderManageEditEtNum?.text?.toString()?.toIntOrNull() ?: 0
                this.boxNum = it.itemOrderManageEditEtBoxNum?.text?.toString()?.toDoubleOrNull() ?: 0.0
                this.customerId = it.map["id"] as? String ?: ""
                this.customerName = it.map["name"] as? String ?: ""
                this.customerCode = it.map["code"] as? String ?: ""
            }
        }
        showProgressView()
        // The remark, store code and store text come from the form. The supplier's name, type and
        // code come from the chosen DealerSupplierEntity. customerName gets the dealer row's text,
        // and customerCode gets the dealer tag.
        mViewModel.addStoreOrder(commentInputViewHolder?.inputText ?: "",
                terminalCode,
                storeNameTextViewHolder?.text ?: "",
                null,
                null,
                goodsList = goodsList.toMutableList(),
                visitId = intent.getStringExtra("visitId"),
                supplierName = supplier.supplierName,
                supplierType = supplier.supplierType,
                supplierCode = supplier.supplierCode,
                customerName = dealerTextViewHolder?.text,
                customerCode = dealerTextViewHolder?.tag as? String
        )
    }

    /**
     * Lists the goods rows in the order they were added. The duplicate check, removal and
     * submission all rely on it matching the views in goodsListLinearLayout.
     */
    val orderManageEditViewHolderList = mutableListOf<OrderManageEditViewHolder>()

    companion object {
        // Creates the fragment with an empty arguments Bundle. The order id and visitId are read
        // from the hosting activity's intent, not from these arguments.
        fun newInstance(): OrderManageAddFragment {
            val bundle = Bundle()
            val fragment = OrderManageAddFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
