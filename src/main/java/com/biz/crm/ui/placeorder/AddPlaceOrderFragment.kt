/*
 * Lets a user enter or edit an order for a store: pick a store, then a sales rep, then a dealer
 * whose supplier fills in by itself, add products with boxNum and cupNum quantities, and submit.
 * The picks form a chain. Each pick starts a ViewModel query, and that query's LiveData observer
 * (registered in initData) fills the next list and may pick an entry automatically. Changing an
 * upper pick wipes the lower ones through clearData. KEY_TYPE sets the mode: type 1 starts blank,
 * while types 2 and 3 first load the existing order by KEY_ID and then build the page. Store and
 * product picks come back from other screens as EventBus events.
 */
package com.biz.crm.ui.placeorder

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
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
import com.biz.crm.config.from_add_place_order
import com.biz.crm.entity.CustomerListEntity
import com.biz.crm.entity.DealerSupplierEntity
import com.biz.crm.entity.PlaceOrderEntity
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SaleUserEntity
import com.biz.crm.entity.StoreInfoEntity
import com.biz.crm.event.RefreshEvent
import com.biz.crm.event.SelectProductEvent
import com.biz.crm.event.SelectStoreEvent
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import kotlinx.android.synthetic.main.fragment_add_place_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddPlaceOrderFragment : BaseLiveDataFragment<PlaceOrderViewModel>() {

    /**
     * Row holders created in initPage; they stay null until the page is built, so every access
     * uses ?. and is skipped before then.
     */
    var mStoreHolder: TwoTextViewHolder2? = null
    var mUserNameHolder: TwoTextViewHolder2? = null
    var mCustomerNameHolder: TwoTextViewHolder2? = null
    var mSupplyCustomerHolder: TwoTextViewHolder2? = null
    var mRemarkHolder: VerticalInputViewHolder? = null
    /**
     * For type 1 this is a blank entity; otherwise it is the loaded detail. Its code and name
     * fields hold the chosen store and are what check, the loaders and submit read.
     */
    var mStore: PlaceOrderEntity? = null
    /**
     * Holds the lists returned by the chained queries; the bottom-sheet pickers index into them by
     * the tapped position.
     */
    var mStoreInfo = StoreInfoEntity()

    var mAdapter: CommonAdapter<ProductListEntity>? = null
    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged, never replaced, because the adapter keeps this reference.
     */
    var products: MutableList<ProductListEntity> = mutableListOf()

    var saleUser: SaleUserEntity? = null
    var customer: CustomerListEntity? = null
    var supplyInfo: DealerSupplierEntity? = null
    /**
     * Mode from KEY_TYPE: 1 is a new entry, 2 is an existing order shown read-only, and 3 is an
     * existing order that can still be edited.
     */
    var type = 1
    var isPreloading = true
    // The same for the dealer list, which an existing order also fetches while it loads.
    private var isPreloadingCustomer = true

    /**
     * Id of the existing order, or empty when the extra is absent; it is used to load the detail
     * and, in type 2, is sent back with the submit.
     */
    val id_2 by lazy {
        intent.getStringExtra("KEY_ID") ?: ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(PlaceOrderViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_place_order, container, false)
    }

    var canEdit = true
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        type = intent.getIntExtra("KEY_TYPE", 1)
        // Only types 1 and 3 let the user pick values; type 2 shows the loaded values read-only.
        canEdit = type == 1 || type == 3
        setTitle("业代订单${if (type == 2) "修改" else "录入"}")
        // Observers must be registered before initPage or loadDetail sends any query, or the
        // results would have no receiver.
        initData()
        LogUtil.print("canEdit = $canEdit , type = $type")
        // A new order builds the page at once; other types build it in the detail observer once
        // the load returns.
        if (type == 1) {
            mStore = PlaceOrderEntity()
            initPage()
        } else {
            loadDetail()
        }
        RxUtil.click(submit).subscribe {
            submit()
        }
    }

    private fun initPage() {
        layout1.removeAllViews()
        layout2.removeAllViews()
        // Opens the client list tagged "add_place_order"; the pick returns through
        // selectStoreEvent, which reacts only to that tag.
        mStoreHolder = TwoTextViewHolder2.createView(layout1, R.string.text_client_name, mStore?.storeName
                ?: "", View.OnClickListener {
            if (!canEdit) return@OnClickListener
            IntentBuilder.Builder().putExtra("KEY_TYPE", from_add_place_order).startParentActivity(baseActivity as Activity, ClientListFragment::class.java)
        }).setHint(com.biz.http.R.id.text2, "请选择")
        mUserNameHolder = TwoTextViewHolder2.createView(layout1, R.string.text_place_user_name, mStore?.saleUserName
                ?: "", View.OnClickListener {
            // check(1) tests only the store, because no branch in check's when matches 1.
            if (!check(1)) {
                return@OnClickListener
            }
            if (!canEdit) return@OnClickListener
            val list = mStoreInfo.saleUserList?.map { it.saleUserName }
            if (list.isNullOrEmpty()) {
                ToastUtils.showShort("无关联业代人员信息")
                return@OnClickListener
            }
            BottomSheetDialogHolder.createDialog(requireContext(), 0, list, object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    val t = mStoreInfo.saleUserList?.get(position)
                    // Picking a different rep clears the dealer, the supplier and the products;
                    // picking the same rep again keeps them. The first pick, with saleUser still
                    // null, clears nothing.
                    if (saleUser != null && saleUser?.saleUserCode != t?.saleUserCode) {
                        clearData(2)
                    }
                    saleUser = t
                    mUserNameHolder?.mText2?.text = saleUser?.saleUserName
                    // The dealer list is keyed by the store code plus the rep's position code, not
                    // the rep code.
                    loadCustomerByStoreUser(mStore?.code, saleUser?.saleUserPosCode)
                }
            })
        }).setHint(com.biz.http.R.id.text2, "请选择")
        mCustomerNameHolder = TwoTextViewHolder2.createView(layout1, R.string.text_customer_name, mStore?.customerName
                ?: "", View.OnClickListener {
            if (!check(2)) {
                return@OnClickListener
            }
            if (!canEdit) return@OnClickListener
            val list = mStoreInfo.customerCodeList?.map { it.customerName }
            if (list.isNullOrEmpty()) {
                ToastUtils.showShort("无关联经销商信息")
                return@OnClickListener
            }
            BottomSheetDialogHolder.createDialog(requireContext(), 0, list, object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    val t = mStoreInfo.customerCodeList?.get(position)
                    // clearData(3) wipes the dealer and supplier labels, the supplier and the product list;
                    // customer is overwritten on the next line, and the supplier label is refilled
                    // when the supplier query returns a value.
                    if (customer != null && customer?.customerCode != t?.customerCode) {
                        clearData(3)
                    }
                    customer = t
                    mCustomerNameHolder?.mText2?.text = customer?.customerName
                    loadSupplyByStoreCustomer(mStore?.code, customer?.customerCode)
                }
            })
        }).setHint(com.biz.http.R.id.text2, "请选择")
        // No click listener here; this row is filled only by the supplier query's observer.
        mSupplyCustomerHolder = TwoTextViewHolder2.createView(layout1, R.string.text_supply_customer, mStore?.supplierName
                ?: "").setHint(com.biz.http.R.id.text2, "选择经销商后自动带出")

        // The product picker is keyed by the dealer code, and its picks come back through
        // selectProductEvent.
        RxUtil.click(tv_add).subscribe {
            if (customer == null) {
                ToastUtils.showShort("请先选择经销商")
                return@subscribe
            }
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", customer?.customerCode)
                    .startParentActivity(baseActivity as Activity, ProductListFragment::class.java)
        }
        val adapter = CommonAdapter<ProductListEntity>(R.layout.item_product, products, object : CommonAdapter.OnItemConvertable<ProductListEntity> {
            override fun convert(holder: BaseViewHolder, item: ProductListEntity) {
                // convert adds new TextWatchers on every bind and never removes them, so a reused
                // holder would carry watchers that write into a different item.
                holder.setIsRecyclable(false)
                holder.setText(R.id.tv_name, item.productName ?: "")
                        .setText(R.id.tv_code, item.productCode ?: "")
                        .setText(R.id.et_num1, item.boxNum ?: "")
                        .setText(R.id.et_num2, item.cupNum ?: "")
                        .setText(R.id.tv_unit2, item.unitName ?: "")
                RxUtil.click(holder.getView<View>(R.id.iv_del))
                        .subscribe {
                            // adapterPosition is read at click time, so the row removed is the one
                            // the holder shows now; a full refresh follows because the positions
                            // of later rows shift.
                            products.removeAt(holder.adapterPosition)
                            mAdapter?.notifyDataSetChanged()
                        }

                val et1 = holder.getView<EditText>(R.id.et_num1)
                val et2 = holder.getView<EditText>(R.id.et_num2)
                // The text is set before the watchers are attached, so loading the values does not
                // write back into the item.
                et1.setText(item.boxNum ?: "")
                et2.setText(item.cupNum ?: "")
                et1.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // Edits go straight into the list item, so submit reads the typed
                        // quantities from products without touching views; a cleared field stores
                        // "".
                        item.boxNum = s?.toString() ?: ""
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })

                et2.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        item.cupNum = s?.toString() ?: ""
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            }
        })
        rv_list.layoutManager = LinearLayoutManager(requireContext())
        rv_list.adapter = adapter
        rv_list.addItemDecoration(SpaceItemDecoration(Utils.dip2px(requireContext(), 2f)))
        this.mAdapter = adapter
        // The remark is read-only in type 2; submit reads its text back through inputText.
        mRemarkHolder = VerticalInputViewHolder.createView(layout2).setTitle("备注").setHint("请录入备注").setInputText(mStore?.remark).setOnlyShow(!canEdit)
        // Runs last so the adapter and holders already exist when the loaded data is applied.
        initDetailData()
    }

    private fun initDetailData() {
        // For a loaded order, rebuilds the pick objects from the detail's flat fields, so check
        // and submit act as if the user had picked them.
        if (type != 1) {
            saleUser = SaleUserEntity(saleUserCode = mStore?.saleUserCode, saleUserName = mStore?.saleUserName
                    , saleUserPosCode = mStore?.saleUserPosCode, saleUserPosName = mStore?.saleUserPosName)
            customer = CustomerListEntity(customerCode = mStore?.customerCode, customerName = mStore?.customerName)
            supplyInfo = DealerSupplierEntity(supplierCode = mStore?.supplierCode, supplierName = mStore?.supplierName)
            products.clear()
            // Detail goods use goodsCode and goodsName. Copying them into productCode and
            // productName lets the rows display them and lets the duplicate test in
            // selectProductEvent match them against picked products.
            mStore?.goodsRelationList?.forEach {
                it.productCode = it.goodsCode
                it.productName = it.goodsName
                products.add(it)
            }
            mAdapter?.notifyDataSetChanged()

            // Type 3 fetches the rep and dealer lists again so the pickers have entries to offer.
            if (type == 3) {
                loadUserByStore(mStore?.code)
                loadCustomerByStoreUser(mStore?.code, saleUser?.saleUserPosCode)
            }
        }
    }

    /**
     * A store code is always required. Passing 2 also requires a rep, passing 3 requires a dealer,
     * and any other value needs only the store. For example, check(2) with a store but no rep
     * shows a toast and returns false. The parameter shadows the mode field.
     */
    internal fun check(type: Int): Boolean {
        if (this.mStore == null || TextUtils.isEmpty(this.mStore?.code)) {
            ToastUtils.showShort("未选择门店")
            return false
        }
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

    @Subscribe
    fun selectStoreEvent(e: SelectStoreEvent) {
        if (e.from == from_add_place_order) {
            LogUtil.print("选择的门店：${GsonUtil.toJson(e.client)}")
            // A different store resets everything below it; picking the same store again keeps the
            // picks but still queries the reps again.
            if (mStore?.code != e.client.code) {
                clearData(1)
            }
            mStore?.code = e.client.code
            mStore?.name = e.client.name
            mStoreHolder?.mText2?.text = mStore?.name
            // The result arrives in the rep observer, which may pick a rep on its own and continue
            // the chain.
            loadUserByStore(mStore?.code)
        }
    }

    @Subscribe
    fun selectProductEvent(e: SelectProductEvent) {
        LogUtil.print("选择的商品：${GsonUtil.toJson(e.products)}")
        // Merges by productCode and keeps existing rows with their quantities: products [P1 with
        // boxNum "2"] plus event [P1, P2] appends only P2, and P1 keeps "2".
        e.products.forEach { t ->
            if (products.none { it.productCode == t.productCode }) {
                products.add(t)
            }
        }
        LogUtil.print("选择的商品2：${GsonUtil.toJson(products)}")
        mAdapter?.notifyDataSetChanged()
    }

    // type 1: store changed, 2: sale user changed, 3: customer changed
    internal fun clearData(type: Int) {
        // Type 1 also nulls the rep and wipes its label. Types 1 and 2 null the dealer, and every
        // type nulls the supplier. Every type wipes the dealer and supplier labels and the product
        // list, since products are chosen per dealer.
        if (type == 1) {
            saleUser = null
            customer = null
            supplyInfo = null
            mUserNameHolder?.mText2?.text = ""
        }
        if (type == 2) {
            customer = null
            supplyInfo = null
        }
        supplyInfo = null
        mCustomerNameHolder?.mText2?.text = ""
        mSupplyCustomerHolder?.mText2?.text = ""
        products.clear()
        mAdapter?.notifyDataSetChanged()
    }

    private fun initData() {
        // Rep results are stored for the picker, and then a rep may be preset.
        mViewModel.queryUserByStoreLiveData.observe(this, Observer { t ->
            dismissProgressView()
            mStoreInfo.saleUserList = t
            LogUtil.print("查询业代结果：${GsonUtil.toJson(mStoreInfo.saleUserList)}")
            if (type == 1 || !isPreloading) {
                // A single rep is taken directly. Otherwise the last flagged rep wins, so [A
                // unflagged, B flagged, C flagged] gives C; if none is flagged, saleUser keeps its
                // value.
                if (!t.isNullOrEmpty() && t.size == 1) {
                    saleUser = t[0]
                } else t?.forEach {
                    if (it.flag) {
                        saleUser = it
                    }
                }
                // An automatically picked rep starts the dealer query right away, so a store with
                // one rep and one dealer fills all three rows without a tap.
                if (saleUser != null) {
                    mUserNameHolder?.mText2?.text = saleUser?.saleUserName
                    loadCustomerByStoreUser(mStore?.code, saleUser?.saleUserPosCode)
                }
            }
            isPreloading = false
        })
        mViewModel.queryCustomerByStoreUserLiveData.observe(this, Observer { t ->
            dismissProgressView()
            mStoreInfo.customerCodeList = t
            LogUtil.print("查询经销商结果：${GsonUtil.toJson(mStoreInfo.customerCodeList)}")
            if (type == 1 || !isPreloadingCustomer) {
                // A dealer is preset only when exactly one exists; with several, the user must
                // pick from the sheet.
                if (mStoreInfo.customerCodeList?.size == 1) {
                    customer = mStoreInfo.customerCodeList!![0]
                    mCustomerNameHolder?.mText2?.text = customer?.customerName
                    loadSupplyByStoreCustomer(mStore?.code, customer?.customerCode)
                }
            }
            isPreloadingCustomer = false
        })
        mViewModel.querySupplyByStoreCustomerLiveData.observe(this, Observer { t ->
            dismissProgressView()
            mStoreInfo.supplier = t
            // A null result leaves supplyInfo unchanged.
            if (mStoreInfo.supplier != null) {
                supplyInfo = mStoreInfo.supplier
                mSupplyCustomerHolder?.mText2?.text = supplyInfo?.supplierName
            }
        })
        mViewModel.submitPlaceOrderLiveData.observe(this, Observer {
            dismissProgressView()
            // Any result other than true only dismisses the progress view and leaves the form
            // open.
            if (it == true) {
                ToastUtils.showLong("提交成功")
                EventBus.getDefault().post(RefreshEvent())
                finish()
            }
        })
        mViewModel.placeOrderDetailLiveData.observe(this, Observer { t ->
            dismissProgressView()
            this.mStore = t
            // The detail carries storeCode and storeName; copying them into code and name lets the
            // rest of the page use the same fields as a freshly picked store.
            mStore?.apply {
                code = storeCode
                name = storeName
            }
            // The page is built only now, because its row holders are created from mStore's loaded
            // values.
            initPage()
        })
    }

    private fun submit() {
        // The guards run in the order of the chain and stop at the first missing step with a
        // toast.
        if (mStore == null) {
            ToastUtils.showShort("请选择门店")
            return
        }
        if (saleUser == null) {
            ToastUtils.showShort("请选择业代人员")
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
        } else {
            // A row passes if either quantity is non-empty and neither "0" nor "-". For example, boxNum ""
            // with cupNum "0" blocks the submit, while boxNum "2" with cupNum "" passes.
            products.forEach {
                if ((TextUtils.isEmpty(it.boxNum) || it.boxNum == "0" || it.boxNum == "-")
                        && (TextUtils.isEmpty(it.cupNum) || it.cupNum == "0" || it.cupNum == "-")) {
                    ToastUtils.showShort("${it.goodsName} 未填写数量")
                    return
                }
            }
        }
        // Blank or "-" quantities become "0" before sending, so the passing row above goes out
        // with cupNum "0". This changes the shared items in place.
        products.forEach {
            if (TextUtils.isEmpty(it.boxNum) || it.boxNum == "-") {
                it.boxNum = "0"
            }
            if (TextUtils.isEmpty(it.cupNum) || it.cupNum == "-") {
                it.cupNum = "0"
            }
        }
        showProgressView()

        // Builds a new entity from the current picks rather than sending mStore; only type 2 sets
        // the id, so other types are sent without one.
        val o = PlaceOrderEntity()
        if (type == 2) {
            o.id = id_2
        }
        o.storeCode = mStore?.code
        o.storeName = mStore?.name
        o.saleUserCode = saleUser?.saleUserCode
        o.saleUserName = saleUser?.saleUserName
        o.saleUserPosCode = saleUser?.saleUserPosCode
        o.saleUserPosName = saleUser?.saleUserPosName
        o.customerCode = customer?.customerCode
        o.customerName = customer?.customerName
        o.supplierCode = supplyInfo?.supplierCode
        o.supplierName = supplyInfo?.supplierName
        o.supplierType = supplyInfo?.supplierType
        o.remark = mRemarkHolder?.inputText
        o.goodsRelationList = products
        // Every submit sends type "3", whatever the screen mode.
        o.type = "3"
        mViewModel.submitPlaceOrder(o)
    }

    private fun loadDetail() {
        showProgressView()
        // The detail result arrives in placeOrderDetailLiveData's observer, which then builds the
        // page.
        val map: MutableMap<String, String> = mutableMapOf()
        map["id"] = id_2
        mViewModel.getPlaceOrderDetail(map)
    }

    private fun loadUserByStore(code: String?) {
        val map: MutableMap<String, String> = mutableMapOf()
        // A null store code is sent as "", so the request always carries the key; the result goes
        // to the rep observer.
        map["storeCode"] = code ?: ""
        mViewModel.queryUserByStore(map)
    }

    internal fun loadCustomerByStoreUser(code: String?, userPosCode: String?) {
        val map: MutableMap<String, String> = mutableMapOf()
        // Both keys are always present, with "" for null values; the result goes to the dealer
        // observer.
        map["storeCode"] = code ?: ""
        map["saleUserPosCode"] = userPosCode ?: ""
        mViewModel.queryCustomerByStoreUser(map)
    }

    internal fun loadSupplyByStoreCustomer(code: String?, customerCode: String?) {
        val map: MutableMap<String, String> = mutableMapOf()
        map["storeCode"] = code ?: ""
        map["customerCode"] = customerCode ?: ""
        // The result goes to the supplier observer, which fills supplyInfo, the last value submit
        // requires.
        mViewModel.querySupplyByStoreCustomer(map)

    }
}
