/*
 * Builds a screen for entering a delivery order for one store. The store's name, code and id come
 * from the launching intent. On start it loads the store's frequently bought goods and its dealers
 * and suppliers. Goods rows reach the list through EventBus lists handled by onMessageEvent, and
 * each row's quantity fields write straight back into its GoodsEntity. The chosen supplier is kept
 * as the DealerEntity tag of tvSelectSupplier, and customerCode and customerType are filled by the
 * dealer and supplier observers. Submitting reads this shared state and closes the screen once
 * addStoreOrderLiveData emits.
 */
package com.biz.crm.ui.plancheck.order

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DealerEntity
import com.biz.crm.entity.GoodsEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.ordermanage.OrderManageAddViewModel
import com.biz.crm.ui.ordermanage.OrderManageFragment
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.InputViewHolder
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import rx.functions.Action1

/**
 * Uses two view models: the base mViewModel, which handles goods, units, suppliers and submission,
 * and mOrderManageAddViewModel, which handles the dealer lookup.
 */
class AddOrderFragment : BaseLiveDataFragment<PlanCheckListViewModel>() {
    /**
     * Assigned in onAttach, so it is ready before onViewCreated calls initView; reading it earlier
     * throws.
     */
    private lateinit var mOrderManageAddViewModel: OrderManageAddViewModel

    var mAdapter: CommonAdapter<GoodsEntity>? = null
    var mInputViewHolder: InputViewHolder? = null
    var clientName: String? = ""
    var clienCode: String? = ""
    var clientId: String? = ""
    /**
     * Dealers offered in the supplier dialog; filled only when the dealer lookup returns something
     * other than exactly one dealer.
     */
    var terminalList: MutableList<DealerEntity> = Lists.newArrayList()
    /**
     * Set when the dealer lookup returns exactly one dealer or a dealer is picked from the dialog;
     * while it is null, the add-goods button shows a toast instead of opening goods selection.
     */
    private var customerCode: String? = null
    /**
     * Sent with the order, falling back to "经销商" when no single supplier was found.
     */
    private var customerType: String? = null//供销商类型

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(PlanCheckListViewModel::class.java)
        mOrderManageAddViewModel = registerViewModel(OrderManageAddViewModel::class.java) as OrderManageAddViewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_order_layout, container, false)
    }

    /**
     * Opens the order history screen, forwarding clientName and the visitId this screen was
     * started with.
     */
    override fun onToolbarRightClicked() {
        IntentBuilder.Builder()
                .putExtra("clientName", clientName)
                .putExtra("visitId", intent.getStringExtra("visitId"))
                .startParentActivity(activity, OrderManageFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Reads views through requireView(), so it must run after the view exists, as onViewCreated
     * ensures.
     */
    fun initView(view: View?) {
        setTitle("配送单录入")
        setToolbarRightText("历史查看")
        clientName = intent.getStringExtra("clientName")
        requireView().findViewById<TextView>(R.id.tvStoreName).text = clientName

        clienCode = intent.getStringExtra("clientCode")
        clientId = intent.getStringExtra("clientId")
        showProgressView()
        // Starts the dealer lookup; its result arrives in the dealerList observer below, which in
        // turn starts the supplier lookup.
        mOrderManageAddViewModel.getCustomerByTerminalId(clienCode)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        mAdapter = CommonAdapter<GoodsEntity>(R.layout.item_order_layout, object : CommonAdapter.OnItemConvertable<GoodsEntity> {
            override fun convert(helper: BaseViewHolder, item: GoodsEntity) {
                val itemView = helper.itemView
                itemView.findViewById<TextView>(R.id.tvName).text = item.goodsName
                itemView.findViewById<TextView>(R.id.tvCode).text = "商品编码:" + item.goodsCode
                val etNumber1 = itemView.findViewById<EditText>(R.id.etNumber1)
                // RecyclerView reuses item views, so the watcher from the previous binding, kept
                // in the tag, is removed first; otherwise the setText below would write into the
                // previously bound GoodsEntity.
                if (etNumber1.tag is TextWatcher) {
                    etNumber1.removeTextChangedListener(etNumber1.tag as TextWatcher)
                    etNumber1.tag = null
                }

                val etNumber2 = itemView.findViewById<EditText>(R.id.etNumber2)
                if (etNumber2.tag is TextWatcher) {
                    etNumber2.removeTextChangedListener(etNumber2.tag as TextWatcher)
                    etNumber2.tag = null
                }

                // boxNum is a Double; whole values are shown without a decimal part, so 2.0 is
                // displayed as 2 and 2.7 as 2.7.
                etNumber1.setText(if (item.boxNum % 1.0 == 0.0) item.boxNum.toInt().toString() else item.boxNum.toString())
                etNumber2.setText(item.num.getNonNullString())

                // The watcher is attached only after setText, so filling the field during binding
                // does not write back into the item.
                val watcher1 = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // A leading minus sign allows five characters and anything else allows
                        // four, so "-1234" and "9999" both fit; the new filter applies to later
                        // edits.
                        if (s?.toString()?.startsWith("-") == true) {
                            itemView.findViewById<EditText>(R.id.etNumber1).setFilters(arrayOf(InputFilter.LengthFilter(5)))
                        } else{
                            itemView.findViewById<EditText>(R.id.etNumber1).setFilters(arrayOf(InputFilter.LengthFilter(4)))
                        }
                        // Empty or unparseable text, such as a lone "-", stores 0.0.
                        item.boxNum = s?.toString()?.toDoubleOrNull() ?: 0.0
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }
                etNumber1.addTextChangedListener(watcher1)
                etNumber1.tag = watcher1

                val watcher2 = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        if (s?.toString()?.startsWith("-") == true) {
                            itemView.findViewById<EditText>(R.id.etNumber2).setFilters(arrayOf(InputFilter.LengthFilter(5)))
                        } else{
                            itemView.findViewById<EditText>(R.id.etNumber2).setFilters(arrayOf(InputFilter.LengthFilter(4)))
                        }
                        // Same as the box field, but parsed as Int; "" or "-" store 0.
                        item.num = s?.toString()?.toIntOrNull() ?: 0
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }
                etNumber2.addTextChangedListener(watcher2)
                etNumber2.tag = watcher2

                val tvUnit = itemView.findViewById<TextView>(R.id.tvUnit)
                tvUnit.text = item.unitName
                tvUnit.tag = item.unitCode
                // Uses the row's position at click time, not at bind time, so earlier removals do
                // not shift the wrong row.
                itemView.findViewById<ImageView>(R.id.ivDelect).onClick {
                    mAdapter?.remove(helper.layoutPosition)
                }
                tvUnit.onClick {
                    showProgressView()
                    // The row position travels with the request so the unitListPairLiveData2 reply
                    // can find this row again.
                    mViewModel.getMaterialUnitInfo(item.goodsCode, helper.layoutPosition)
                }
            }
        })
        recyclerView.adapter = mAdapter
        recyclerView.setNestedScrollingEnabled(false)

        // Remark input; an empty remark blocks submission.
        mInputViewHolder = InputViewHolder.createVeticalView(requireView().findViewById<LinearLayout>(R.id.linear_layout), "备注", "", true)

        //获取常购商品
        showProgressView()
        // Requests the store's frequently bought products by client code only; the other filters
        // are left null.
        mViewModel.findOftenBuyProductByCondition(null, null, null, null, clienCode)
        mViewModel.oftenBuyProducts.observe(this, Observer { oftenBuyProducts ->
            dismissProgressView()
            // A null or empty result leaves the goods list as it is.
            if (oftenBuyProducts.isNullOrEmpty()) return@Observer
            val goods = arrayListOf<GoodsEntity>()
            oftenBuyProducts.forEach {
                val goodsEntity = GoodsEntity().apply {
                    goodsName = it.productInfoName
                    goodsCode = it.productInfoCode
                    unitCode = it.unitCode
                    unitName = it.unitName
                    // Each preset row starts with one box and zero units.
                    boxNum = 1.0
                    num = 0
                    customerId = it.customerId
                    customerName = it.customerName
                    customerCode = it.customerCode
                }
                goods.add(goodsEntity)
            }
            // The rows are posted to EventBus rather than added directly, so they pass through the
            // same duplicate check in onMessageEvent as other posted goods.
            EventBus.getDefault().post(goods)
        })

        //获取单位单个回调
        mViewModel.unitListPairLiveData2.observe(this, Observer { pair ->
            dismissProgressView()
            if (pair == null) {
                return@Observer
            }
            val position = pair.second
            val item = mAdapter?.getItem(position)
            // Removes the row's current unit, so the dialog lists only other units to switch to.
            val unitList = pair.first?.filter { !TextUtils.equals(it.unitName, item?.unitName ?: "") }
            BottomSheetDialogHolder.createDialog(activity!!, 0, unitList!!.map { it.unitName ?: "" }, BottomSheetDialogHolder.OnItemClickListener { _, _, i ->
                item?.unitName = unitList[i].unitName
                item?.unitCode = unitList[i].unitCode
                // Rebinding the row shows the new unit name and stores the new unitCode in the
                // unit view's tag.
                mAdapter?.notifyItemChanged(position)
            })
        })

        //添加商品
        RxUtil.click(requireView().findViewById<TextView>(R.id.tvAddGoods))
                .subscribe {
                    // Set by a single-dealer lookup or by picking a dealer in the dialog.
                    if (customerCode != null) {
                        IntentBuilder.Builder()
                                .putExtra("KEY_ID", clienCode)
                                .putExtra("KEY_CODE", customerCode)
                                .startParentActivity(activity, SelectGoodsFragment::class.java)
                    } else {
                        ToastUtils.showLong("经销商编码为空")
                    }
                }
        //选择供货商
        RxUtil.click(requireView().findViewById<TextView>(R.id.tvSelectSupplier))
                .subscribe {
                    // With several dealers, the dialog stores the picked DealerEntity as the tag
                    // that submission reads. Otherwise both lookups are retried, with the supplier
                    // lookup's flag set to true so its result goes to terminalLiveDataShow.
                    if (Lists.isNotEmpty(terminalList)) {
                        BottomSheetDialogHolder.createDialog(requireContext(), 0, terminalList.map { it.customerName }, BottomSheetDialogHolder.OnItemClickListener { _, _, i ->
                            requireView().findViewById<TextView>(R.id.tvSelectSupplier).text = terminalList[i].customerName
                            requireView().findViewById<TextView>(R.id.tvSelectSupplier).tag = terminalList[i]
                            customerCode = terminalList[i].customerCode
                        })
                    } else {
                        showProgressView()
                        mOrderManageAddViewModel.getCustomerByTerminalId(clienCode)
                        mViewModel.findTerminalSupplys(clienCode, true)
                    }
                }

        // Every dealer result also starts a supplier lookup with flag false, which answers through
        // terminalLiveData.
        mOrderManageAddViewModel.dealerList.observe(viewLifecycleOwner, Observer {
            mViewModel.findTerminalSupplys(clienCode, false)
            it?.let {
                // A single dealer is chosen automatically: it becomes the tag and sets
                // customerCode, while the visible text comes from the supplier lookup.
                if (it.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvSelectSupplier).tag = it[0]
                    customerCode = it[0].customerCode
                } else {
                    terminalList.addAll(it)
                }
            }
        })

        mViewModel.terminalLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.let {
                // Only a single supplier sets the label and customerType; with several, both are
                // left unchanged.
                if (it.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvSelectSupplier).text = it[0].supplierName
                    customerType = it[0].supplierType
                }
            }
        })

        //只有一个时直接显示，有多个时弹框选择
        mViewModel.terminalLiveDataShow.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            it?.let {
                if (it.size == 1) {
                    requireView().findViewById<TextView>(R.id.tvSelectSupplier).text = it[0].supplierName
                    customerType = it[0].supplierType
                } else {
                    // The picked supplier becomes the label, the tag that submission reads and
                    // customerType.
                    BottomSheetDialogHolder.createDialog(requireContext(), 0, it.map { it.supplierName }, BottomSheetDialogHolder.OnItemClickListener { _, _, position ->
                        requireView().findViewById<TextView>(R.id.tvSelectSupplier).text = it[position].supplierName
                        requireView().findViewById<TextView>(R.id.tvSelectSupplier).tag = DealerEntity(null, it[position].supplierCode, it[position].supplierName, null, null, null)
                        customerType = it[position].supplierType
                    })
                }
            }
        })

        //提交
        OneButtonViewHolder.createView(requireView().findViewById<LinearLayout>(R.id.ll_content), "提交", Action1<View> {
            // Checks run in order: remark, goods, units, supplier. The first one that fails shows
            // a toast and stops the submit.
            // getInputText gives null, not "", for an empty remark
            if (mInputViewHolder?.inputText.isNullOrEmpty()) {
                ToastUtils.showLong("请填写备注")
                return@Action1
            }
            if (Lists.isEmpty(mAdapter?.data)) {
                ToastUtils.showLong("请新增商品")
                return@Action1
            }
            // Rejects the order if any row still lacks a unitCode.
            if (mAdapter?.data?.firstOrNull { it.unitCode.isNullOrEmpty() } != null) {
                ToastUtils.showLong("请选择单位")
                return@Action1
            }

            // The supplier must be a DealerEntity tag; label text alone does not count.
            val tvSelectSupplier = requireView().findViewById<TextView>(R.id.tvSelectSupplier).tag as? DealerEntity ?: run {
                ToastUtils.showLong("请选择供货商")
                return@Action1
            }

            mAdapter?.data?.run {
                showProgressView()
                // Sends the adapter's goods list (this) together with the chosen supplier's name
                // and code, and customerType or its default.
                mViewModel.addStoreOrder(mInputViewHolder?.inputText.getNonNullString(), clienCode,
                        clientName.getNonNullString(),
                        requireView().findViewById<TextView>(R.id.tvOrderType)?.tag as? String,
                        null, this, intent.getStringExtra("visitId"),
                        tvSelectSupplier.customerName, this@AddOrderFragment.customerType ?: "经销商",tvSelectSupplier.customerCode)
            }
        })
        // Any emission is treated as success: the screen shows a toast and closes.
        mViewModel.addStoreOrderLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("添加回单成功")
            finish()
        })
    }

    /**
     * Receives goods lists posted to the default EventBus and appends only those not already in
     * the list; contains relies on GoodsEntity's equals to decide what counts as a duplicate.
     */
    @Subscribe()
    fun onMessageEvent(b: ArrayList<GoodsEntity>) {
        b.forEach {
            if (mAdapter?.data?.contains(it) == false) {
                mAdapter?.addData(it)
            }
        }
    }

    /**
     * Only delegates to the superclass; no result is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

}
