/*
 * Shows a searchable, filterable list of SKUs where each row can be ticked and given a sale price,
 * a face count and an ice face count, then submits the filled rows. `initView` builds the adapter
 * and subscribes to the view model's page and save results. `convert` hands each row's three
 * EditTexts to `bindWatchers`, which writes edits straight back into that row's
 * `SkuNewListEntity`. `submit` and `onBack` read those same entities from `mAdapter.data`, so the
 * adapter list is the single shared state.
 */
package com.biz.crm.ui.sku

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator

import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.SkuNewListEntity
import com.biz.crm.utils.DialogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.onClick

class DuDaoSkuFragment : BaseLazySearchReactFilterListFragment<SkuViewModel>() {

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SkuViewModel::class.java)
    }

    /**
     * Argument order fixes the meaning of each view: index 0 is sale price, 1 is face count, 2 is
     * ice face count; null views are skipped.
     */
    private fun bindWatchers(intent: SkuNewListEntity?, position: Int?, vararg views: EditText?) {
        views.forEachIndexed tagFor@{ index, view ->
            if (view == null) return@tagFor
            if (index == 0) {
                // 售价需要监听键盘完成按钮
                view.setOnEditorActionListener(object : TextView.OnEditorActionListener {
                    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            // On Done, this row's price is copied into every ticked row, and those
                            // rows are unticked. For example, with rows A and B ticked and 3.5
                            // typed, both get 3.5 and lose the tick.
                            intent?.salePrice?.let { price ->
                                (mAdapter.data as? List<SkuNewListEntity>)?.forEach {
                                    if (it.isDistribution == 1) {
                                        it.salePrice = price
                                        it.isDistribution = 0
                                        Log.e("default", "countChange ${it.salePrice}")
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        // Returning false leaves the Done action to the default editor handling.
                        return false
                    }
                })
            }
            view.setOnFocusChangeListener { v, hasFocus ->
                // 需要过滤售价不被影响
                if (hasFocus && index != 0) {
                    // `count` is used for its side effect: it unticks every ticked row and counts
                    // how many it changed.
                    val count  = (mAdapter?.data as? List<SkuNewListEntity>)?.count {
                        if (it.isDistribution == 1) {
                            it.isDistribution = 0
                            true
                        } else false
                    }
                    // The keyboard is hidden and the list is redrawn only when focusing a count
                    // field actually cleared some ticks.
                    if (count != null && count > 0) {
                        hideKeyboard()
                        mAdapter?.notifyDataSetChanged()
                        return@setOnFocusChangeListener
                    }
                }
            }
            // Rows are recycled, so the tag holds the watcher from the previous binding. Removing
            // it before `setText` keeps the new row's text from being written into the previous
            // row's entity.
            view.tag?.let {
                (it as? TextWatcher)?.let { oldWatcher ->
                    view.removeTextChangedListener(oldWatcher)
                    view.tag = null
                }
            }
            when (index) {
                0 -> {
                    view.setText(intent?.salePrice)
                }
                1 -> {
                    view.setText(intent?.faceNum)
                }
                2 -> {
                    view.setText(intent?.iceFaceNum)
                }
            }
            // The watcher captures this binding's `intent` and `index`, so every keystroke updates
            // that entity's matching field.
            val watcher = object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The length cap changes with content: 4 characters without a dot, 5 with one,
                    // so "12.5" fits but "12345" does not. The new filter applies only to later
                    // input.
                    if (s != null && s.contains(".")) {
                        view.filters = arrayOf(InputFilter.LengthFilter(5))
                    } else {
                        view.filters = arrayOf(InputFilter.LengthFilter(4))
                    }
                    val text = s?.toString() ?: ""
                    when (index) {
                        0 -> {
                            intent?.salePrice = text
                        }
                        1 -> {
                            intent?.faceNum = text
                        }
                        2 -> {
                            intent?.iceFaceNum = text
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            }
            // The watcher is stored in the tag so the next bind of this view can detach it.
            view.addTextChangedListener(watcher)
            view.tag = watcher
        }

    }



    override fun lazyLoad() {

    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        val time = System.currentTimeMillis()
        // Clicks less than 500 ms after the previous accepted one are ignored. The first click
        // always passes because `lastClickTime` starts at 0.
        if (time - lastClickTime < 500) return
        lastClickTime = time
        submit()
    }

    override fun initView() {
        setTitle("SKU铺货")
        // Missing extras, or a missing intent, fall back to empty strings and false.
        checkId = intent?.getStringExtra("checkId") ?: ""
        visitId = intent?.getStringExtra("visitId") ?: ""
        terminalId = intent?.getStringExtra("terminalId") ?: ""
        isCheckXF = intent?.getBooleanExtra("isCheckXF", false) ?: false
        isDuCheck = intent?.getBooleanExtra("isDuCheck", false) ?: false
        mSearchEd.hint = "请输入搜索内容"
        setToolbarRightText("提交")
        toolbar?.setNavigationOnClickListener {
            onBack()
        }
        mAdapter = object : BaseQuickAdapter<SkuNewListEntity, BaseViewHolder>(R.layout.fragment_dudao_sku_item) {
            override fun convert(helper: BaseViewHolder?, item: SkuNewListEntity?) {
                // The tick icon's selected state mirrors `isDistribution == 1`.
                val isSelected = (item != null && item.isDistribution == 1)
                helper?.setText(R.id.skuTvName, item?.productInfoName)
                helper?.getView<ImageView>(R.id.skuIv)?.let { imageView ->
                    imageView.isSelected = isSelected
                    // Tapping the row toggles the icon, stores 1 or 0 in the entity and rebinds
                    // only that row.
                    helper.getView<LinearLayout>(R.id.llSKU).onClick {
                        imageView.isSelected = !imageView.isSelected
                        item?.isDistribution = if (imageView.isSelected) 1 else 0
                        mAdapter?.notifyItemChanged(helper.layoutPosition)
                    }
                }
                val price = helper?.getView<EditText>(R.id.skuEtCost)
                val amount = helper?.getView<EditText>(R.id.skuEtNum)
                val iceAmount = helper?.getView<EditText>(R.id.skuEtIceNum)
                bindWatchers(item, helper?.layoutPosition, price, amount, iceAmount)
            }

        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.recyclerView.let {
            val animator = it.itemAnimator
            // Turning off change animations lets `notifyItemChanged` rebind rows in place without
            // a cross-fade.
            if (animator is DefaultItemAnimator) animator.supportsChangeAnimations = false
        }
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        (findViewById(R.id.contentLl) as LinearLayout).addView(layoutInflater.inflate(R.layout.fragment_dudao_sku_header, mAppbar as ViewGroup?, false), 0)

        mViewModel.terminalPage.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Each result is treated as the last page.
                it.hasNextPage = false
                // 已勾选或已填写的数据保留，并放在新数据前面
                (mAdapter?.data as? List<SkuNewListEntity>)?.let { list ->
                    list.filter { it.isDistribution == 1 || it.filterNotNullData }.let { list ->
                        list.forEach { style ->
                            if (it.list?.contains(style) ?: false) {
                                it?.list?.remove(style)
                            }
                        }
                        // Kept rows are first removed from the new page by equality, then inserted
                        // at its front. A ticked row that comes back in a new search therefore
                        // appears once, carrying its edits.
                        it.list.addAll(0, list)
                    }
                }
                handlePageData(it)
            }
        })
        addReactFragment()
        // A successful save closes the progress view, shows a toast and finishes the screen.
        mViewModel.saveDistributionLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
    }


    /**
     * 去掉小数点尾部的0
     */
    fun replaceDotAndZero(s: String): String? {
        // An empty string yields null. Trimming runs only when a dot appears after the first
        // character: "12.500" becomes "12.5", "12.000" becomes "12", "100" and ".50" stay
        // unchanged.
        if (s.isEmpty()) return null
        var newS = s
        if (s.indexOf(".") > 0) {
            newS = s.replace(Regex("0+?$"), "")
            newS = newS.replace(Regex("[.]$"), "")
        }
        return newS
    }

    private var lastClickTime = 0L
    private fun submit() {
        showProgressView()
        // Only rows with filled data are sent, and their ids are cleared before the save request
        // is built.
        val list = (mAdapter?.data as? List<SkuNewListEntity>)?.filter { it.filterNotNullData }
        list?.forEach {
            it.id = null
        }
        // When `isDuCheck` is false, `visitId` is sent as the `checkId` value too.
        mViewModel.saveDistributionInfo(mapOf("visitId" to visitId, "checkId" to if (!isDuCheck) visitId else checkId, "terminalId" to terminalId, "tsDistributionList" to list))
    }

    private var isCheckXF = false
    private var isDuCheck = false
    fun onBack() {
        // Any row with filled data triggers a confirm dialog, and only its confirm button finishes
        // the screen. With no filled rows, the screen finishes directly.
        val list = (mAdapter?.data as? List<SkuNewListEntity>)?.filter { it.filterNotNullData }
        if (!list.isNullOrEmpty()) {
            DialogUtils.showTwoButtonDialog(baseActivity as AppCompatActivity, "提示", "有数据填写但是未提交，确认返回？", "取消", "确定", {}, fun() {
                finish()
            }, true)
        } else {
            finish()
        }

    }

    private var checkId: String = ""
    private var visitId: String = ""
    private var terminalId = ""
    /**
     * 搜索
     */
    override fun search() {
        // Each tag filter entry is passed on only if it is a list. An absent or non-list entry is
        // sent as null.
        val brand = tagFilter["品牌"] as? List<*>
        val pack = tagFilter["包装"] as? List<*>
        val series = tagFilter["系列"] as? List<*>
        mViewModel.queryProductInfo(mapOf("productInfoName" to searchKey, "visitId" to visitId, "checkId" to checkId, "brandList" to brand, "packageList" to pack, "serialList" to series))
    }
}
