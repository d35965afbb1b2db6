/*
 * Runs an accessories stock count for one visit. When the view is created, it reads the visit,
 * store and client values from the hosting intent. It then loads any products already counted for
 * that visit through the view model and lists them with editable quantities. A footer row opens a
 * goods selection screen, and the products it returns are appended to the list unless the list
 * already contains them. Each row writes its typed quantity back into its own entity, so the
 * submit button can upload the adapter's data as it stands. Both live data results close the
 * progress view, and a successful save also finishes the screen.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.biz.base.BaseLiveDataFragment
import com.biz.crm.R
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.ProductUploadEntity
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick

class AccessoriesInventoryFragment : BaseLiveDataFragment<AccessoriesInventoryViewModel>() {

    /**
     * Stays null until onViewCreated builds it, and every later use goes through safe calls.
     */
    var mAdapter: BaseQuickAdapter<ProductListEntity, BaseViewHolder>? = null

    /**
     * These start empty and are overwritten in onViewCreated with the intent extras, which may be
     * null. The request maps turn null into an empty string, but the history screen receives the
     * values unchanged.
     */
    private var checkId: String? = ""
    private var storeId: String? = ""
    private var clientName: String? = ""
    private var clientCode: String? = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(AccessoriesInventoryViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    /**
     * Forwards the same four values, so the history list refers to the same visit and client.
     */
    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder.Builder()
                .putExtra("checkId", checkId)
                .putExtra("storeId", storeId)
                .putExtra("clientName", clientName)
                .putExtra("clientCode", clientCode)
                .startParentActivity(baseActivity, AccessoriesInventoryHisListFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        clientCode = intent?.getStringExtra("clientCode")
        setTitle("辅料盘点")
        setToolbarRightText("历史查看")
        view.findViewById<TextView>(R.id.storeName).text = clientName

        view.findViewById<TextView>(R.id.tv_regist_btn).visibility = View.GONE

        mAdapter = object : BaseQuickAdapter<ProductListEntity, BaseViewHolder>(R.layout.item_accessories_product_inventory_layout) {
            override fun convert(helper: BaseViewHolder?, item: ProductListEntity?) {
                if (helper == null) {
                    return
                }
                helper.setOnClickListener(R.id.tvDel, View.OnClickListener {
                    // The position is read when the click happens, not when the row was bound, so
                    // the correct row is removed even after earlier rows were deleted.
                    this@AccessoriesInventoryFragment.mAdapter?.remove(helper.layoutPosition)
                })

                helper.setText(R.id.tvNameDesc, item?.productInfoName)
                val editText: EditText? = helper.getView(R.id.etNumDesc)
                editText?.run {
                    // The current watcher is kept in the tag so a recycled view drops the old item's watcher
                    (tag as? TextWatcher)?.let {
                        removeTextChangedListener(it)
                        tag = null
                    }
                    // The field is filled before the new watcher is attached, so this setText
                    // never writes back into the item.
                    setText(item?.num)
                    val textWatcher = object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            item?.run {
                                // Clearing the field stores an empty string, not "0". The fallback
                                // only covers a null Editable, and submit later replaces empty
                                // values with "0".
                                num = s?.toString() ?: "0"
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    }

                    addTextChangedListener(textWatcher)
                    tag = textWatcher
                }
            }

        }

        view.findViewById<TextView>(R.id.submit).run {
            visibility = View.VISIBLE
            onClick {
                // This is true both when the adapter is missing and when it has no rows, so an
                // empty count is never sent.
                if (mAdapter?.data.isNullOrEmpty()) {
                    ToastUtils.showLong("请选择辅料")
                    return@onClick
                }
                mAdapter?.data?.forEach {
                    if (it.num.isNullOrEmpty()) {
                        it.num = "0"
                    }
                }
                showProgressView()
                // The request carries the visit id, the fixed proType "FL", the client name and
                // code, and one upload entity per row with its code, name and quantity. The empty
                // list branch is only reached when the adapter or its data is null.
                mViewModel.saveProductList(mapOf("visitId" to (checkId ?: ""),
                        "proType" to "FL",
                        "cliendName" to (clientName ?: ""),
                        "cliendCode" to (clientCode ?: ""),
                        "list" to (if (mAdapter != null && mAdapter?.data != null)
                            mAdapter?.data?.map {
                                ProductUploadEntity(productCode = it.productInfoCode,
                                        productName = it.productInfoName,
                                        num = it.num)
                            } else mutableListOf<ProductUploadEntity>())))

            }
        }

        // The layout is inflated against storeLayout only for its layout parameters and is not
        // attached to it. A click opens goods selection for this store with request code 200, and
        // the result is handled in onActivityResult.
        mAdapter?.addFooterView(layoutInflater.inflate(R.layout.accessories_inventory_footer, view.findViewById<ConstraintLayout>(R.id.storeLayout), false).apply {
            onClick {
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", storeId)
                        .startParentActivity(baseActivity, AccessoriesGoodsSelectFragment::class.java, 200)
            }
        })


        view.findViewById<RecyclerView>(R.id.list).adapter = mAdapter
        view.findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(requireContext())


        // Any emitted value counts as success: the progress view closes, a toast appears and the
        // screen finishes.
        mViewModel.saveProductListLiveData.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        // Previously saved rows are converted to list entities and appended after any rows already
        // present. If the response or its list is null, only the progress view is closed.
        mViewModel.getProductCheckInfoLiveData.observe(this, Observer {
            dismissProgressView()
            it?.list?.run {
                mAdapter?.addData(this.map {
                    ProductListEntity().apply {
                        id = it.id
                        productInfoCode = it.productCode
                        productInfoName = it.productName
                        num = it.num
                    }
                })
            }
        })

        // The progress view shown here is dismissed by the getProductCheckInfoLiveData observer
        // registered above.
        showProgressView()
        mViewModel.getProductCheckInfo(mapOf("visitId" to (checkId ?: "")))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 200 is both the request code of the goods selection and its result code
        if (requestCode == 200 && resultCode == 200) {
            data?.getParcelableArrayListExtra<ProductListEntity>("KEY_VALUE")?.forEach {
                mAdapter?.data?.let { list ->
                    if (!list.contains(it)) {
                        mAdapter?.addData(it)
                    }
                }
            }
            // Refreshes the whole list once, after all returned products have been checked.
            mAdapter?.notifyDataSetChanged()
        }
    }

}
