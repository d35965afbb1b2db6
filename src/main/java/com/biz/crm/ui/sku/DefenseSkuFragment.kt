/*
 * Shows a terminal's SKU distribution list, lets the user add products by scanning or by manual
 * selection, edit each row's sale price, and submit the list. onAttach creates the view model.
 * onViewCreated reads checkId, visitId and terminalId from the intent, builds the adapter, starts
 * the load and registers the observers. Scanned and hand-picked products arrive over LiveEventBus
 * and are merged into the adapter data by id. Row edits write straight into the SkuNewListEntity
 * objects the adapter holds, so submit treats the adapter data as the source of truth.
 */
package com.biz.crm.ui.sku

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.biz.base.BaseLiveDataFragment
import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.entity.ProductListEntity
import com.biz.crm.entity.SkuNewListEntity
import com.biz.crm.ui.plancheck.StorageAgeGoodsSelectFragment
import com.biz.crm.ui.scan.ScanZXActivity
import com.biz.http.BasePaging
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zz.framework.core.ext.onClick

class DefenseSkuFragment : BaseLiveDataFragment<SkuViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is created here so that mViewModel exists before onViewCreated calls
        // loadData and initObserve.
        initViewModel(SkuViewModel::class.java)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_defense_sku_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("SKU铺货")
        setToolbarRightText("提交")
        // A missing extra falls back to an empty string, so these ids are never null when they go
        // into request maps.
        checkId = intent?.getStringExtra("checkId") ?: ""
        visitId = intent?.getStringExtra("visitId") ?: ""
        terminalId = intent?.getStringExtra("terminalId") ?: ""
        initRecyclerView()
        // The progress view stays up until the terminalPage observer receives a non-null page.
        showProgressView()
        loadData()
        initObserve()
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        submit()
    }

    /**
     * Assigned in initRecyclerView, which onViewCreated runs before initObserve, so every observer
     * and click handler finds it initialised.
     */
    private lateinit var mAdapter: BaseQuickAdapter<SkuNewListEntity, BaseViewHolder>

    private fun initRecyclerView() {
        mAdapter = createAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        setOnSkuDeleteClicked()
        setupButtonView()
    }

    private fun createAdapter(): BaseQuickAdapter<SkuNewListEntity, BaseViewHolder> {
        return object : BaseQuickAdapter<SkuNewListEntity, BaseViewHolder>(R.layout.fragment_sku_item) {
            override fun convert(helper: BaseViewHolder?, item: SkuNewListEntity?) {
                setupSkuItemView(helper, item)
                // Only skuEtCost is passed, so it is bound as index 0, the sale price.
                bindWatchers(item,
                    helper?.getView<EditText>(R.id.skuEtCost)
                )
            }
        }
    }

    private fun setOnSkuDeleteClicked() {
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            // i is the adapter position; a copy of the data without that row is set as new data,
            // which rebinds the whole list.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (view.id == R.id.skuDelete) {
                    val newDatas = mAdapter.data.toMutableList()
                    newDatas.removeAt(i)
                    mAdapter.setNewData(newDatas)
                }
            }
        })
    }

    var buttonView: View? = null

    /**
     * isDistribution 1 marks a row as selected. The click listener is reattached on every bind, so
     * it always captures the current helper and item.
     */
    private fun setupSkuItemView(helper: BaseViewHolder?, item: SkuNewListEntity?) {
        helper?.addOnClickListener(R.id.skuDelete)
        val iv = helper?.getView<ImageView>(R.id.skuIv)
        val tv = helper?.getView<TextView>(R.id.skuTvName)
        val isSelected = item?.isDistribution == 1
        tv?.text = item?.productInfoName
        if (iv != null && helper != null) {
            iv.isSelected = isSelected
            helper.getView<LinearLayout>(R.id.llSKU).onClick {
                iv.isSelected = !iv.isSelected
                item?.isDistribution = if (iv.isSelected) 1 else 0
                // Redrawing the row makes the icon match the item's stored flag, so the state
                // survives view recycling.
                mAdapter.notifyItemChanged(helper.layoutPosition)
            }
        }
    }

    /**
     * Scan opens ScanZXActivity with request code 1. Manual entry opens
     * StorageAgeGoodsSelectFragment with request code 200 and passes terminalId under KEY_ID.
     * Products from either path reach this screen through the observers in initObserve.
     */
    private fun setupButtonView() {
        requireView().findViewById<LinearLayout>(R.id.textScan).apply {
            RxUtil.click(this).subscribe {
                val intent = Intent(this@DefenseSkuFragment.context, ScanZXActivity::class.java)
                startActivityForResult(intent, 1)
            }
        }
        requireView().findViewById<TextView>(R.id.textEditTitle)?.text = "手工录入"
        RxUtil.click(requireView().findViewById<TextView>(R.id.textEditTitle)).subscribe {
            IntentBuilder()
                .putExtra("KEY_BOOLEAN", true)
                .putExtra("KEY_ID", terminalId)
                .startParentActivity(requireActivity(), StorageAgeGoodsSelectFragment::class.java, 200)
        }
    }

    private fun initObserve() {
        LiveEventBus.get<String>(ScanZXActivity.DATA_SCAN)
            .observe(this, object : Observer<String?> {

                override fun onChanged(t: String?) {
                    // Null or empty scan codes are ignored; any other code shows progress and
                    // queries the product.
                    if (!TextUtils.isEmpty(t)) {
                        showProgressView()
                        mViewModel.queryScanData(t!!)

                    }
                }


            })
        mViewModel.queryScanData.observe(this, object : Observer<List<ProductListEntity>?> {
            override fun onChanged(it: List<ProductListEntity>?) {
                dismissProgressView()
                // Each product is converted and appended only if no row has the same id. For
                // example, with rows A and B and a result of B and C, only C is added. A null or
                // empty result goes to error with a message instead.
                if (it != null && it.isNotEmpty()) {
                    for (product in it) {
                        val skuNewListEntity = product.convertToSkuNewListEntity(product)

                        val any = mAdapter.data.firstOrNull {
                            it.id == skuNewListEntity.id
                        }
                        if (any == null) {
                            mAdapter.addData(skuNewListEntity)
                        }
                    }
                } else {
                    error("未搜索到商品")
                }

            }
        })

        // Uses the same merge by id as the scan result, but a null list is ignored silently and no
        // message is shown.
        LiveEventBus.get<List<ProductListEntity>>(StorageAgeGoodsSelectFragment.KEY_LIST)
            .observe(this, object : Observer<List<ProductListEntity>?> {
                override fun onChanged(t: List<ProductListEntity>?) {
                    if (t != null) {
                        for (product in t) {
                            val skuNewListEntity = product.convertToSkuNewListEntity(product)

                            val any = mAdapter.data.firstOrNull {
                                it.id == skuNewListEntity.id
                            }
                            if (any == null) {
                                mAdapter.addData(skuNewListEntity)
                            }
                        }
                    }
                }

            })


        // Replaces the whole list with the loaded page. A null value leaves the progress view
        // showing.
        mViewModel.terminalPage.observe(viewLifecycleOwner, object : Observer<BasePaging<SkuNewListEntity>?> {
            override fun onChanged(it: BasePaging<SkuNewListEntity>?) {
                if (it != null) {
                    dismissProgressView()
                    mAdapter.setNewData(it.list)
                }
            }


        })

        mViewModel.saveDistributionLiveData.observe(viewLifecycleOwner, object : Observer<Any?> {
            // Any emitted value, null included, is treated as success: the screen shows a toast
            // and closes.
            override fun onChanged(it: Any?) {
                dismissProgressView()
                ToastUtils.showLong("提交成功")
                finish()
            }
        })
    }

    private fun submit() {
        showProgressView()

        (mAdapter.data as? List<SkuNewListEntity>)?.filter {
            it.filterNotNullData
        }?.onEach {
            it.id = null
        }
        val params = mutableMapOf<String, Any?>()
        params["terminalId"] = terminalId
        params["visitId"] = visitId
        params["checkId"] = checkId
        params["terminalId"] = terminalId

        // Only rows with a non-empty salePrice are sent, each with its id set to null. These are
        // the adapter's own objects, so the cleared ids also stay in the on-screen data. If the
        // cast yields null, no tsDistributionList key is sent.
        val filter = (mAdapter.data as? List<SkuNewListEntity>)?.filter { !it.salePrice.isNullOrEmpty() }?.onEach {
            it.id = null
        }

        if (filter != null) {
            params["tsDistributionList"] = filter
        }
        mViewModel.saveCommonDistributionInfo(params)
    }

    private fun loadData() {
        // Page 1 with size 9999 fetches the terminal's products in a single page.
        mViewModel.queryCommonProductInfo(
            mapOf(
                "terminalId" to terminalId,
                "visitId" to visitId,
                "page" to "1",
                "size" to "9999"
            )
        )
    }

    /**
     * Binds the editable fields of an item: index 0 is the sale price, 1 the face count, 2 the ice face count.
     * Previously attached watchers are kept in the view tag and replaced on rebind.
     */
    private fun bindWatchers(skuNewListEntity: SkuNewListEntity?, vararg editText: EditText?) {
        // The position in the vararg decides which field an EditText edits: 0 is salePrice, 1 is
        // faceNum and 2 is iceFaceNum.
        editText.forEachIndexed { index, text ->
            text?.apply {
                if (index == 0) {
                    // On "done", copy the entered price to every selected item and clear the selection
                    setOnEditorActionListener { _, actionId, _ ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // When the user presses done, a non-null price on this row is copied
                            // to every selected row, and those rows are deselected. For example,
                            // entering 12.5 with rows 2 and 4 selected gives both rows 12.5 and
                            // clears their selection. Returning false lets the editor still run
                            // its default handling of the action.
                            skuNewListEntity?.salePrice?.let { price ->
                                (mAdapter.data as? List<SkuNewListEntity>)?.forEach {
                                    if (it.isDistribution == 1) {
                                        it.salePrice = price
                                        it.isDistribution = 0
                                        Log.e("default", "countChange " + it.salePrice)
                                    }
                                }
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                        false
                    }
                }
                // Focusing a non-price field clears every selection. The keyboard is hidden and
                // the list redrawn only if at least one row was cleared.
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && index != 0) {
                        var count = 0
                        (mAdapter.data as? List<SkuNewListEntity>)?.forEach {
                            if (it.isDistribution == 1) {
                                it.isDistribution = 0
                                count++
                            }
                        }
                        if (count > 0) {
                            this@DefenseSkuFragment.hideKeyboard()
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
                (tag as? TextWatcher)?.let {
                    removeTextChangedListener(it)
                    tag = null
                }
                filters = arrayOf<InputFilter>()
                when (index) {
                    0 -> setText(skuNewListEntity?.salePrice)
                    1 -> setText(skuNewListEntity?.faceNum)
                    2 -> setText(skuNewListEntity?.iceFaceNum)
                }
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if (this.text.contains(".")) 5 else 4))
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        // The length limit is 5 characters when the text contains a dot and 4
                        // otherwise. For example, both 1234 and 12.34 are allowed, but 12345 is
                        // not.
                        if (s != null && s.contains(".")) {
                            this@apply.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                        } else {
                            this@apply.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                        }
                        when (index) {
                            // The typed text goes straight into the bound entity; null text is
                            // stored as an empty string.
                            0 -> skuNewListEntity?.salePrice = s?.toString() ?: ""
                            1 -> skuNewListEntity?.faceNum = s?.toString() ?: ""
                            2 -> skuNewListEntity?.iceFaceNum = s?.toString() ?: ""
                        }
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                }
                addTextChangedListener(watcher)
                // The watcher is kept in the view tag so that the next bind of this view can find
                // it and remove it.
                tag = watcher
            }
        }
    }

    /**
     * Set once in onViewCreated from the intent extras and reused by loadData, manual entry and
     * submit.
     */
    private var checkId: String = ""

    private var visitId: String = ""

    private var terminalId: String = ""

}
