/*
 * Shows a list of SKU entries, each with a selection toggle and four text fields, and submits the
 * filled-in entries along with the visit, check and terminal ids. In initView the adapter's
 * convert binds each row through bindWatchers, which copies field edits back into that row's
 * SkuNewListEntity. Each terminalPage result from the view model is merged so that selected or
 * filled entries stay at the top. The toolbar's right button calls submit, and the
 * saveDistributionLiveData observer closes the screen once the save succeeds. search builds the
 * query from the search key and the tag filters.
 */
package com.biz.crm.ui.sku

import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DefaultItemAnimator
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.base.BaseLazySearchReactFilterListFragment
import com.biz.crm.entity.SkuNewListEntity
import com.biz.crm.utils.DialogUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zz.framework.core.ext.onClick

class SkuFragment : BaseLazySearchReactFilterListFragment<SkuViewModel>() {

    /**
     * Read from the intent in initView and sent with every search and submit; each becomes "" when
     * the extra is absent.
     */
    private var checkId: String = ""
    private var visitId: String = ""
    private var terminalId: String = ""

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SkuViewModel::class.java)
    }

    /**
     * 价格 四个输入框绑定
     */
    fun bindWatchers(skuNewListEntity: SkuNewListEntity?, position: Int?, vararg editText: EditText?) {
        // The index picks the field: 0 is salePrice, 1 lowPrice, 2 faceNum and 3 iceFaceNum. A
        // null EditText is skipped but still uses up its index.
        editText.forEachIndexed { index, editText ->
            editText?.let {
                //第一个输入框绑定键盘回车默认填充事件
                if (index == 0) {
                    // Pressing Done in the first field copies this entity's salePrice into every
                    // selected entity and clears their selection. For example, if this row holds
                    // "3.5" and rows B and C are selected, both get "3.5" and are unselected.
                    // Returning false leaves the default IME handling in place.
                    editText.setOnEditorActionListener { _, actionId, _ ->
                        if (EditorInfo.IME_ACTION_DONE == actionId) {
                            skuNewListEntity?.salePrice?.run {
                                (mAdapter.data as? List<SkuNewListEntity>)?.forEach {
                                    //默认填充
                                    if (it.isDistribution == 1) {
                                        it.salePrice = this
                                        it.isDistribution = 0
                                        Log.e("default", "countChange ${it.salePrice}")
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        }
                        false
                    }
                }
                //获取焦点时取消所有选中项
                editText.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && index != 0) {
                        // Focusing any field except the first clears all selections. The keyboard
                        // is hidden and the list redrawn only when at least one entity was
                        // actually cleared.
                        var changeNum = 0
                        (mAdapter?.data as? List<SkuNewListEntity>)?.forEach {
                            if (it.isDistribution == 1) {
                                changeNum++
                                it.isDistribution = 0
                            }
                        }
                        if (changeNum > 0) {
                            hideKeyboard()
                            mAdapter?.notifyDataSetChanged()
                        }
                    }
                }
                //TextChange
                (editText.tag as? TextWatcher)?.let {
                    // Recycled views still carry the watcher from their previous bind in their
                    // tag. Removing it before setText keeps the old watcher from writing this
                    // row's values into the previous entity.
                    editText.removeTextChangedListener(it)
                    editText.tag = null
                }
                // The text is set while no watcher is attached, so filling in the field does not
                // write back into the entity.
                when (index) {
                    0 -> {
                        editText.setText(skuNewListEntity?.salePrice)
                    }
                    1 -> {
                        editText.setText(skuNewListEntity?.lowPrice)
                    }
                    2 -> {
                        editText.setText(skuNewListEntity?.faceNum)
                    }
                    3 -> {
                        editText.setText(skuNewListEntity?.iceFaceNum)
                    }
                }

                val textWatcher = object : TextWatcher {

                    override fun afterTextChanged(text: Editable?) {
                        //含小数点时允许多输入一位
                        if (!text.isNullOrEmpty() && text.contains(".")) {
                            // The limit is 5 characters when the text contains a dot and 4
                            // otherwise, so "12.5" and "1234" both fit. The filter is set after a
                            // change, so it governs the next edits.
                            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(5))
                        } else {
                            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(4))
                        }

                        when (index) {
                            0 -> {
                                // Null text is stored as "".
                                skuNewListEntity?.salePrice = text?.toString() ?: ""
                            }
                            1 -> {
                                skuNewListEntity?.lowPrice = text?.toString() ?: ""
                            }
                            2 -> {
                                skuNewListEntity?.faceNum = text?.toString() ?: ""
                            }
                            3 -> {
                                skuNewListEntity?.iceFaceNum = text?.toString() ?: ""
                            }
                        }
                    }

                    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                }

                editText.addTextChangedListener(textWatcher)
                // The watcher is kept in the tag so the next bind of this view can remove it.
                editText.tag = textWatcher
            }
        }
    }

    override fun onToolbarRightClicked() {
        super.onToolbarRightClicked()
        submit()
    }

    override fun initView() {
        setTitle("SKU铺货")
        // Missing extras become "", as the field defaults do.
        checkId = intent?.getStringExtra("checkId") ?: ""
        visitId = intent?.getStringExtra("visitId") ?: ""
        terminalId = intent?.getStringExtra("terminalId") ?: ""
        mSearchEd.hint = "请输入搜索内容"
        setToolbarRightText("提交")
        toolbar?.setNavigationOnClickListener {
            onBack()
        }

        mAdapter = object : BaseQuickAdapter<SkuNewListEntity, BaseViewHolder>(R.layout.fragment_sku_item) {

            override fun convert(helper: BaseViewHolder?, item: SkuNewListEntity?) {

                val distribution = item != null && item.isDistribution == 1
                helper?.setText(R.id.skuTvName, item?.productInfoName)
                if (helper != null) {
                    helper.getView<ImageView>(R.id.skuIv)?.let { iv ->
                        iv.isSelected = distribution
                        // Tapping the row flips the icon and isDistribution together, then rebinds
                        // only that position.
                        helper.getView<LinearLayout>(R.id.llSKU).onClick {
                            iv.isSelected = !iv.isSelected
                            item?.isDistribution = if (!iv.isSelected) 0 else 1
                            mAdapter?.notifyItemChanged(helper.layoutPosition)
                        }
                    }
                }
                //价格 绑定
                val skuEtCost = helper?.getView<EditText>(R.id.skuEtCost)
                val skuEtStand = helper?.getView<EditText>(R.id.skuEtStand)
                val skuEtNum = helper?.getView<EditText>(R.id.skuEtNum)
                val skuEtIceNum = helper?.getView<EditText>(R.id.skuEtIceNum)
                bindWatchers(item, helper?.layoutPosition, skuEtCost, skuEtStand, skuEtNum, skuEtIceNum)
            }
        }
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        (mSuperRefreshManager.recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()

        // The app bar is passed as the parent only for layout params and is not attached to. The
        // header is inserted as the first child of contentLl.
        val v = layoutInflater.inflate(R.layout.fragment_sku_header, mAppbar as ViewGroup, false)
        findViewById<LinearLayout>(R.id.contentLl).addView(v, 0)
        (mViewModel as SkuViewModel).terminalPage.observe(viewLifecycleOwner, Observer { page ->
            page?.run {
                // Paging is switched off, so each result is handled as the last page.
                hasNextPage = false
                //如果有选中或已填写的数据，就将它们放到集合前面
                (mAdapter?.data as? List<SkuNewListEntity>)?.filter { it.isDistribution == 1 || it.filterNotNullData }?.apply {
                    forEach {
                        if (page.list?.contains(it) == true) {
                            page.list?.remove(it)
                        }
                    }
                }?.run {
                    page.list.addAll(0, this)
                }
                handlePageData(this)
            }
        })
        addReactFragment()
        (mViewModel as SkuViewModel).saveDistributionLiveData.observe(viewLifecycleOwner, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            finish()
        })
    }

    /**
     * 去掉小数末尾多余的0和小数点
     */
    fun replaceDotAndZero(s: String): String? {
        // Trailing zeros are removed first and then a trailing dot: "12.500" becomes "12.5",
        // "12.0" becomes "12", and "120" has no dot so it stays as it is. An empty string gives
        // null. A dot at index 0, as in ".50", fails the > 0 check, so the string is returned
        // unchanged.
        return if (s.isEmpty()) null else if (s.indexOf(".") > 0) s.replace(
                "0+?$".toRegex(), "").replace("[.]$".toRegex(), "") else s
    }

    private fun submit() {
        // The progress view stays up until the saveDistributionLiveData observer dismisses it.
        showProgressView()
        val param = mutableMapOf<String, Any?>()
        param["visitId"] = visitId
        param["checkId"] = checkId
        param["terminalId"] = terminalId
        // Only entries whose filterNotNullData is true are sent. Their id is set to null on those
        // same entity objects, so the adapter's items lose their ids as well.
        param["tsDistributionList"] = (mAdapter?.data as? List<SkuNewListEntity>)?.filter { it.filterNotNullData }?.apply {
            forEach {
                it.id = null
            }
        }
        (mViewModel as SkuViewModel).saveDistributionInfo(param)
    }

    fun onBack() {
        // If no entry is filled the screen closes at once. Otherwise a dialog asks for
        // confirmation: "确定" finishes and "取消" does nothing.
        if ((mAdapter?.data as? List<SkuNewListEntity>)?.filter { it.filterNotNullData }.isNullOrEmpty()) {
            finish()
        } else {
            DialogUtils.showTwoButtonDialog(baseActivity as AppCompatActivity, "提示", "有数据填写但是未提交，确认返回？", "取消", "确定", {},
                    {
                        finish()
                    }, true)
        }
    }

    /**
     * Loading starts from autoRefresh in initView, so this is left empty.
     */
    override fun lazyLoad() {

    }

    override fun search() {
        // Each filter ("品牌", "包装", "系列") is sent only when its value is a List, and as null
        // otherwise.
        val brandList = if (tagFilter.containsKey("品牌") && tagFilter["品牌"] as? List<*> != null) tagFilter["品牌"] as? List<*> else null
        val packages = if (tagFilter.containsKey("包装") && tagFilter["包装"] as? List<*> != null) tagFilter["包装"] as? List<*> else null
        val serialList = if (tagFilter.containsKey("系列") && tagFilter["系列"] as? List<*> != null) tagFilter["系列"] as? List<*> else null
        (mViewModel as SkuViewModel).queryProductInfo(
                mapOf("productInfoName" to searchKey, "visitId" to visitId, "checkId" to checkId,
                        "brandList" to brandList, "packageList" to packages, "serialList" to serialList))
    }
}
