/*
 * Runs the screen where a sales representative records an order for a visited store. The store
 * comes in as JSON under "KEY_INFO". Selection is a chain: loading the store fetches its sales
 * users, a chosen user fetches that user's dealers, and a chosen dealer fetches the supplier. Each
 * step either auto-selects from the LiveData observers or is picked from a bottom sheet. Products
 * added by the user are kept in one mutable list that the adapter, the event handler, clearData
 * and submit all read and edit in place, and submit sends everything to the view model.
 */
package com.biz.crm.ui.placeorder

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.biz.base.BaseLiveDataFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SaleUserEntity
import com.biz.crm.entity.StoreInfoEntity
import com.biz.crm.event.RefreshEvent
import com.biz.crm.event.SelectProductEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.crm.viewholder.SpaceItemDecoration
import com.biz.crm.viewholder.TwoTextViewHolder2
import com.biz.crm.viewholder.VerticalInputViewHolder
import com.biz.util.GsonUtil
import com.biz.util.IntentBuilder
import com.biz.util.LogUtil
import com.biz.util.RxUtil
import com.biz.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The screen's selection state lives in the fields at the end of the class, and the observers in
 * initData and the click handlers in initPage both write to it.
 */
class AddPlaceOrderVisitFragment : BaseLiveDataFragment<PlaceOrderViewModel>() {
    var mStore: PlaceOrderEntity? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The view model is created on attach, so mViewModel exists before onViewCreated registers
        // observers and starts the first query.
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_place_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("业代订单录入")

        // If the extra is missing or fails to parse, mStore stays null and every query below sends
        // an empty store code.
        mStore = GsonUtil.fromJson(
            getIntent().getStringExtra("KEY_INFO"),
            PlaceOrderEntity::class.java
        )
        LogUtil.print("业代订单（拜访门店数据）：" + GsonUtil.toJson(mStore))
        RxUtil.click(requireView().findViewById(R.id.submit))
            .subscribe { submit() }
        // initData runs before initPage because initPage ends with loadUserByStore, and the
        // observers must already be registered when that query's result arrives.
        initData()
        initPage()
    }

    private fun initPage() {
        mStoreHolder = TwoTextViewHolder2.createView(
            requireView().findViewById(R.id.layout1),
            R.string.text_client_name,
            mStore?.name
        )
        // The picker reads mStoreInfo.saleUserList, which only the user-query observer fills, so
        // it shows a toast until that result has arrived.
        mUserNameHolder = TwoTextViewHolder2.createView(
            requireView().findViewById(R.id.layout1),
            R.string.text_place_user_name, "", View.OnClickListener {
                val saleUserList = mStoreInfo.saleUserList

                val list = saleUserList?.map { it.saleUserName }
                if (list.isNullOrEmpty()) {
                    ToastUtils.showShort("无关联业代人员信息")
                    return@OnClickListener
                }
                BottomSheetDialogHolder.createDialog(
                    requireContext(),
                    0,
                    list,
                    BottomSheetDialogHolder.OnItemClickListener { adapter, view, i ->
                        val entity = saleUserList?.get(i)

                        // A selection clears dependent data only when a different user was already
                        // chosen. The first pick, or picking the same user again, keeps the dealer
                        // and products.
                        if (saleUser != null) {
                            if (saleUser?.saleUserCode != entity?.saleUserCode) {
                                clearData(2)
                            }
                        }

                        saleUser = entity
                        mUserNameHolder?.mText2?.text = saleUser?.saleUserName
                        // The dealers are reloaded after every pick, including when the same user
                        // is picked again.
                        loadCustomerByStoreUser(mStore?.code, saleUser?.saleUserPosCode)
                    }
                )
            }).setHint(com.biz.http.R.id.text2, "请选择")
        mCustomerNameHolder = TwoTextViewHolder2.createView(
            requireView().findViewById(R.id.layout1),
            R.string.text_customer_name, "", View.OnClickListener {
                // Dealers can only be picked after a sales user is set, because the dealer list
                // depends on the user's position code.
                if (check(2)) {
                    val customerCodeList = mStoreInfo.customerCodeList

                    val list = customerCodeList?.map { it.customerName }
                    if (list.isNullOrEmpty()) {
                        ToastUtils.showShort("无关联经销商信息")
                        return@OnClickListener
                    }
                    BottomSheetDialogHolder.createDialog(
                        requireContext(),
                        0,
                        list,
                        BottomSheetDialogHolder.OnItemClickListener { adapter, view, i ->
                            val entity = customerCodeList?.get(i)

                            // Type 3 clears supplyInfo but leaves customer untouched. A
                            // different dealer still empties the products and the shown dealer and
                            // supplier text, and the dealer text is written again just below.
                            if (customer != null) {
                                if (customer?.customerCode != entity?.customerCode) {
                                    clearData(3)
                                }
                            }

                            customer = entity
                            mCustomerNameHolder?.mText2?.text = customer?.customerName
                            loadSupplyByStoreCustomer(
                                mStore?.code,
                                customer?.customerCode
                            )
                        }
                    )
                }
            }).setHint(com.biz.http.R.id.text2, "请选择")
        // The supplier row has no click handler; only the supplier observer in initData writes it.
        mSupplyCustomerHolder = TwoTextViewHolder2.createView(
            requireView().findViewById(R.id.layout1),
            R.string.text_supply_customer,
            ""
        ).setHint(com.biz.http.R.id.text2, "选择经销商后自动带出")
        // The product picker needs the dealer code, so it refuses to open until a dealer is
        // chosen. The list itself grows only through selectProductEvent.
        RxUtil.click(requireView().findViewById(R.id.tv_add)).subscribe {
            if (customer == null) {
                ToastUtils.showShort("请先选择经销商")
            } else {
                IntentBuilder.Builder()
                    .putExtra("KEY_INFO", customer?.customerCode)
                    .startParentActivity(
                        baseActivity as Activity,
                        ProductListFragment::class.java
                    )
            }
        }

        // products is handed to the adapter and later edited in place by selectProductEvent,
        // clearData and the delete button, each followed by notifyDataSetChanged.
        val adapter = CommonAdapter(
            R.layout.item_product,
            products,
            object : CommonAdapter.OnItemConvertable<ProductListEntity> {
                override fun convert(
                    holder: BaseViewHolder,
                    item: ProductListEntity
                ) {
                    // Each bind adds new watchers and a click subscription to this holder's views.
                    // Keeping holders out of recycling keeps those listeners on the rows they were
                    // bound for.
                    holder.setIsRecyclable(false)
                    holder.setText(R.id.tv_name, item.productName ?: "")
                        .setText(R.id.tv_code, item.productCode ?: "")
                        .setText(R.id.et_num1, item.boxNum ?: "")
                        .setText(R.id.et_num2, item.cupNum ?: "")
                        .setText(R.id.tv_unit2, item.unitName ?: "")
                    RxUtil.click(holder.getView<View>(R.id.iv_del)).subscribe {
                        // The row's current adapter position is looked up at click time rather
                        // than captured at bind time, so the correct item is removed after earlier
                        // rows were deleted.
                        products.removeAt(holder.adapterPosition)
                        mAdapter?.notifyDataSetChanged()
                    }

                    val num1 = holder.getView<EditText>(R.id.et_num1)
                    val num2 = holder.getView<EditText>(R.id.et_num2)
                    // The text is set before the watchers are attached, so loading the stored
                    // counts does not write them back into item.
                    num1.setText(item.boxNum ?: "")
                    num2.setText(item.cupNum ?: "")
                    num1.addTextChangedListener(object : TextWatcher {

                        override fun afterTextChanged(s: Editable?) {
                            // Typed counts go straight into the ProductListEntity held in
                            // products. Submit therefore reads them from the list with no separate
                            // collection step.
                            item.boxNum = if (s.isNullOrEmpty()) "" else s.toString()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    })
                    num2.addTextChangedListener(object : TextWatcher {

                        override fun afterTextChanged(s: Editable?) {
                            item.cupNum = if (s.isNullOrEmpty()) "" else s.toString()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }
                    })
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rv_list)
            .layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            SpaceItemDecoration(
                Utils.dip2px(
                    requireContext(),
                    2f
                )
            )
        )
        mAdapter = adapter

        mRemarkHolder = VerticalInputViewHolder
            .createView(requireView().findViewById(R.id.layout2))
            .setTitle("备注")
            .setHint("请录入备注")

        // Starts the chain: the store's sales users, then that user's dealers, then that dealer's
        // supplier.
        loadUserByStore(mStore?.code)
    }

    /**
     * Merges picked products by productCode and keeps existing entries with their typed counts.
     * With A already listed and A, B arriving, only B is appended.
     */
    @Subscribe
    public fun selectProductEvent(e: SelectProductEvent) {
        LogUtil.print("选择的商品：" + GsonUtil.toJson(e.products))
        e.products.forEach { entity ->
            if (products.none {
                    it.productCode == entity.productCode
                }) {
                products.add(entity)
            }
        }
        LogUtil.print("选择的商品2：" + GsonUtil.toJson(products))
        mAdapter?.notifyDataSetChanged()
    }


    /**
     * Only types 2 and 3 are checked; any other type always passes.
     */
    private fun check(type: Int): Boolean {
        when (type) {
            2 -> {
                if (saleUser == null) {
                    ToastUtils.showShort("未选择业代")
                    return false
                }
            }
            3 -> {
                if (customer == null) {
                    ToastUtils.showShort("未选择经销商")
                    return false
                }
            }
        }
        return true
    }

    // type 2: the sale user changed, so the dealer and supplier are reset too
    private fun clearData(type: Int) {
        when (type) {
            2 -> {
                customer = null
                supplyInfo = null
            }
            3 -> supplyInfo = null
        }
        // For every type the shown dealer and supplier text and the product list are emptied,
        // because products were picked against the previous dealer.
        mCustomerNameHolder?.mText2?.text = ""
        mSupplyCustomerHolder?.mText2?.text = ""
        products.clear()
        mAdapter?.notifyDataSetChanged()
    }

    private fun initData() {
        // Receives the store's sales users. One entry is selected outright. Otherwise the last
        // entry with flag set wins, so with three users flagged false, true, true the third is
        // chosen.
        mViewModel.queryUserByStoreLiveData.observe(this,
            Observer<List<SaleUserEntity>> { list ->
                LogUtil.print("查询业代结果：" + GsonUtil.toJson(mStoreInfo.saleUserList))
                mStoreInfo.saleUserList = list
                if (!list.isNullOrEmpty() && list.size == 1) {
                    saleUser = list[0]
                } else {
                    list?.forEach {
                        if (it.flag) {
                            saleUser = it
                        }
                    }
                }

                // After an auto-selection the dealer query follows at once, as it would after a
                // manual pick.
                if (saleUser != null) {
                    mUserNameHolder?.mText2?.text = saleUser?.saleUserName
                    loadCustomerByStoreUser(mStore?.code, saleUser?.saleUserPosCode)
                }
            })

        mViewModel.queryCustomerByStoreUserLiveData.observe(this,
            Observer<List<CustomerListEntity>> { list ->
                dismissProgressView()
                mStoreInfo.customerCodeList = list
                LogUtil.print("查询经销商结果：" + GsonUtil.toJson(mStoreInfo.customerCodeList))
                // A dealer is auto-selected only when exactly one is returned; with several the
                // user must pick, and with none the picker shows a toast.
                mStoreInfo.customerCodeList?.let {
                    if (it.size == 1) {
                        customer = it[0]
                        mCustomerNameHolder?.mText2?.text = customer?.customerName
                        loadSupplyByStoreCustomer(mStore?.code, customer?.customerCode)
                    }
                }
            })

        mViewModel.querySupplyByStoreCustomerLiveData.observe(this,
            Observer<DealerSupplierEntity> {
                dismissProgressView()
                mStoreInfo.supplier = it
                // A null supplier leaves supplyInfo and the shown text as they were.
                mStoreInfo.supplier?.let {
                    supplyInfo = it
                    mSupplyCustomerHolder?.mText2?.text = supplyInfo?.supplierName
                }
            })

        mViewModel.submitPlaceOrderLiveData.observe(this,
            Observer<Boolean> {
                dismissProgressView()
                // Only a true result closes the screen and posts RefreshEvent; false or null just
                // hides the progress view.
                if (it == true) {
                    ToastUtils.showLong("提交成功")
                    EventBus.getDefault().post(RefreshEvent())
                    finish()
                }
            })
    }

    /**
     * The checks run in chain order, and the first missing item stops submission with its own
     * toast.
     */
    private fun submit() {
        if (saleUser == null) {
            ToastUtils.showShort("请选择业代")
            return
        }
        if (customer == null) {
            ToastUtils.showShort("请选择经销商")
            return
        }
        if (supplyInfo == null) {
            ToastUtils.showShort("请选择供货商")
            return
        }
        if (products.isEmpty()) {
            ToastUtils.showShort("请添加商品")
            return
        }
        // A product passes when either count is non-empty and not "0" or "-". For example, box "0" with
        // cup "3" passes, while box "" with cup "0" stops submission and names the product by
        // goodsName.
        for (entity in products) {
            if (!TextUtils.isEmpty(entity.boxNum) && entity.boxNum != "0" && entity.boxNum != "-" ||
                !TextUtils.isEmpty(entity.cupNum) && entity.cupNum != "0" && entity.cupNum != "-"
            ) {
                continue
            }
            ToastUtils.showShort("${entity.goodsName} " + "未填写数量")
            return
        }

        // After validation, an empty or lone "-" count is sent as "0", so the server gets a number
        // for both fields.
        products.forEach {
            if (TextUtils.isEmpty(it.boxNum) || it.boxNum == "-") {
                it.boxNum = "0"
            }
            if (TextUtils.isEmpty(it.cupNum) || it.cupNum == "-") {
                it.cupNum = "0"
            }
        }
        showProgressView()
        val entity = PlaceOrderEntity()
        entity.visitId = mStore?.visitId
        entity.storeCode = mStore?.code
        entity.storeName = mStore?.name
        entity.saleUserCode = saleUser?.saleUserCode
        entity.saleUserName = saleUser?.saleUserName
        entity.saleUserPosCode = saleUser?.saleUserPosCode
        entity.saleUserPosName = saleUser?.saleUserPosName
        entity.customerCode = customer?.customerCode
        entity.customerName = customer?.customerName
        entity.supplierCode = supplyInfo?.supplierCode
        entity.supplierName = supplyInfo?.supplierName
        entity.supplierType = supplyInfo?.supplierType
        entity.remark = mRemarkHolder?.inputText
        // The live products list is sent, including the counts normalised just above.
        entity.goodsRelationList = products
        // Type "2" is sent when the store is flagged isCheckXF, and "1" otherwise, including when
        // mStore is null.
        entity.type = if (mStore?.isCheckXF == true) "2" else "1"

        mViewModel.submitPlaceOrder(entity)

    }

    private fun loadUserByStore(code: String?) {
        // A null store code is sent as an empty string rather than being left out of the map; the
        // two loaders below do the same.
        mViewModel.queryUserByStore(mutableMapOf("storeCode" to (code ?: "")))
    }

    private fun loadCustomerByStoreUser(code: String?, userPosCode: String?) {
        mViewModel.queryCustomerByStoreUser(mutableMapOf("storeCode" to (code ?: ""),
            "saleUserPosCode" to (userPosCode ?: "")))
    }

    private fun loadSupplyByStoreCustomer(code: String?, customerCode: String?) {
        mViewModel.querySupplyByStoreCustomer(mutableMapOf("storeCode" to (code ?: ""),
            "customerCode" to (customerCode ?: "")))
    }

    /**
     * Products are shared by the adapter, the event handler, clearData and submit, and each item
     * also holds the counts typed into its row.
     */
    var products: MutableList<ProductListEntity> = mutableListOf()
    var customer: CustomerListEntity? = null
    var saleUser: SaleUserEntity? = null
    var supplyInfo: DealerSupplierEntity? = null
    var mAdapter: CommonAdapter<ProductListEntity>? = null

    /**
     * Holds the latest query results that the bottom-sheet pickers read; the observers in initData
     * replace its lists and supplier.
     */
    var mStoreInfo: StoreInfoEntity = StoreInfoEntity()

    var mStoreHolder: TwoTextViewHolder2? = null
    var mUserNameHolder: TwoTextViewHolder2? = null
    var mCustomerNameHolder: TwoTextViewHolder2? = null
    var mSupplyCustomerHolder: TwoTextViewHolder2? = null
    var mRemarkHolder: VerticalInputViewHolder? = null
}
