/*
 * Records counted quantities of a list of items for one visit. It reads the visit and client
 * identifiers from the launching intent, loads any saved record through the view model, and shows
 * its rows in an editable list. Rows picked on the selection screen arrive as an FlSelectEvent and
 * are merged by flCode. Typed quantities are written straight into each row's ListBean, and submit
 * sends those rows together with the loaded record id through saveProductListFL. contentId links
 * the load to the save, so a submit made before the load returns carries an empty id.
 */
package com.biz.crm.ui.distributor

import android.arch.lifecycle.Observer
import android.content.Context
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
import com.biz.crm.entity.ProductUploadFLEntity
import com.biz.crm.event.FlSelectEvent
import com.biz.util.IntentBuilder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zz.framework.core.ext.onClick

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccessoriesInventoryFLFragment : BaseLiveDataFragment<AccessoriesInventoryViewModel>() {
    var mAdapter: BaseQuickAdapter<FlListModle.ListBean, BaseViewHolder>? = null
    /**
     * These identifiers start as empty strings but become null when an intent extra is missing, so
     * every use falls back to an empty string with ?:.
     */
    private var checkId: String? = ""
    private var storeId: String? = ""
    private var clientName: String? = ""
    private var clientCode: String? = ""
    /**
     * Set only by the load observer, so it stays empty until the saved record arrives.
     */
    private var contentId: String? = ""
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is set up in onAttach so that mViewModel is ready before onViewCreated
        // registers observers and starts the load.
        initViewModel(AccessoriesInventoryViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_store_check_matter_layout, container, false)
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        IntentBuilder.Builder()
            .putExtra("checkId", checkId)
            .putExtra("storeId", storeId)
            .putExtra("clientName", clientName)
            .putExtra("clientCode", clientCode)
            .startParentActivity(
                baseActivity,
                AccessoriesInventoryHisListFLFragment::class.java
            )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkId = intent?.getStringExtra("checkId")
        storeId = intent?.getStringExtra("storeId")
        clientName = intent?.getStringExtra("clientName")
        clientCode = intent?.getStringExtra("clientCode")
        setTitle("辅料盘点")
        setToolbarRightText("历史查看")
        val tv_regist_btn = requireView().findViewById<TextView>(R.id.tv_regist_btn)
        tv_regist_btn.visibility = View.GONE
        val storeNameView = requireView().findViewById<TextView>(R.id.storeName)
        storeNameView.text = clientName
        mAdapter = object : BaseQuickAdapter<FlListModle.ListBean, BaseViewHolder>(
            R.layout.item_accessories_product_inventory_layout
        ) {
            override fun convert(helper: BaseViewHolder?, item: FlListModle.ListBean?) {
                if (helper == null) return
                // The position is read when the row is clicked, not when it is bound, so it still
                // points at the right row after earlier rows have been removed.
                helper.setOnClickListener(R.id.tvDel) {
                    mAdapter?.remove(helper.layoutPosition)
                }
                helper.setText(R.id.tvNameDesc, item?.flName)

                helper.getView<EditText>(R.id.etNumDesc)?.apply {
                    // 移除旧的 TextWatcher
                    (tag as? TextWatcher)?.let {
                        removeTextChangedListener(it)
                        tag = null
                    }
                    // Rows are recycled. The text is set after the previous binding's watcher has
                    // been removed and before the new watcher is added, so showing this item's
                    // value never writes into another item.
                    setText(item?.num)
                    val textWatcher = object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            // An emptied field stores an empty string, not "0", because s is
                            // non-null there. The submit check then rejects that row.
                            item?.num = s?.toString() ?: "0"
                        }
                    }
                    addTextChangedListener(textWatcher)
                    tag = textWatcher
                }
            }
        }

        val submit = requireView().findViewById<TextView>(R.id.submit)
        submit.visibility = View.VISIBLE
        submit.onClick {
            // The list must not be empty and every row needs a quantity. The first row that fails
            // stops the submit before the progress view is shown.
            if (mAdapter?.data.isNullOrEmpty()) {
                ToastUtils.showLong("请选择辅料")
                return@onClick
            }
            mAdapter?.data?.forEach {
                if (it.num.isNullOrEmpty()) {
                    ToastUtils.showLong("请填写数量")
                    return@onClick
                }
            }
            showProgressView()
            val materialExtendList = mAdapter?.data?.map {
                ProductUploadFLEntity(it.flCode, it.flName, it.num)
            } ?: arrayListOf()
            val data = mutableMapOf<String, Any>()
            // The save map reuses the loaded record id, if there is one, along with the visit and
            // client fields.
            data["id"] = contentId ?: ""
            data["visitId"] = checkId ?: ""
            data["customerName"] = clientName ?: ""
            data["customerCode"] = clientCode ?: ""
            data["materialExtendList"] = materialExtendList

            mViewModel.saveProductListFL(data)
        }

        // The storeLayout is passed only for layout parameters. The footer is not attached there,
        // because the adapter adds it below the rows.
        val footer =
            layoutInflater.inflate(R.layout.accessories_inventory_footer, requireView().findViewById<ConstraintLayout>(R.id.storeLayout), false)
        footer.onClick {
            IntentBuilder.Builder()
                .putExtra("KEY_ID", storeId)
                .startParentActivity(
                    baseActivity,
                    AccessoriesGoodsSelectFLFragment::class.java,
                    200
                )
        }
        mAdapter?.addFooterView(footer)

        requireView().findViewById<RecyclerView>(R.id.list)?.let {
            it.adapter = mAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.list)?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }

        // On a successful save, the progress view is hidden, a toast is shown and the screen
        // closes.
        mViewModel.saveProductListLiveDataFL.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })

        mViewModel.getProductCheckInfoLiveDataFL.observe(this, Observer {
            dismissProgressView()
            contentId = it?.id
            it?.materialExtendList?.let { list ->
                mAdapter?.addData(list.map {
                    var item = FlListModle.ListBean().apply {
                        id = it.id
                        flCode = it.flCode
                        flName = it.flName
                        num = it.num
                    }
                    item
                })
            }
        })

        showProgressView()
        mViewModel.getProductCheckInfoFL(mutableMapOf<String, Any>().apply {
            this["visitId"] = checkId ?: ""
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: FlSelectEvent) {
        // A row is added only when no row in the list has its flCode yet, and this includes rows
        // added earlier in the same event. For example, if the list holds A and the event carries
        // A, B, B, only one B is added.
        event.list?.forEach {
            var isContain = false
            mAdapter?.data?.forEach { item ->
                if (it.flCode == item.flCode) {
                    isContain = true
                }
            }
            if (!isContain) {
                mAdapter?.addData(it)
            }
        }
        mAdapter?.notifyDataSetChanged()
    }
}
