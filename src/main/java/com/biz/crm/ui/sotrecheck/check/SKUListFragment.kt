/*
 * Shows a filterable list of SKUs for a store check, where the user ticks each SKU as distributed
 * and enters its sale price, low price and face count, then submits the ticked rows. initView
 * reads storeId and checkId from the launching intent and builds an adapter whose row views write
 * edits straight back into the bound SKUListEntity items. It also observes SKUListViewModel's
 * LiveData. search turns the tag filter into brand, series and pack codes for a query whose result
 * goes to handlePageData. The submit button sends only rows flagged "1" through saveStoreSKU, and
 * a successful save runs search again to reload the list.
 */
package com.biz.crm.ui.sotrecheck.check

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout

import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.SKUListEntity
import com.biz.util.IntentBuilder
import com.biz.util.Lists
import com.biz.util.RxUtil
import com.biz.viewholder.OneButtonViewHolder
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseViewHolder

import rx.functions.Action1

class SKUListFragment : BaseLazySearchFilterListFragment<SKUListViewModel>() {

    private var storeId: String? = null
    private var checkId: String? = null

    /**
     * The ViewModel is created in onAttach so that mViewModel already exists when initView and
     * onViewCreated use it.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(SKUListViewModel::class.java)
    }

    var bottomLayout: LinearLayout? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bottomLayout = view.findViewById(R.id.bottomLayout)
        // The submit action collects only entities whose isDistribution is "1". With none it shows
        // the "无数据" toast and sends nothing; otherwise the progress view shown here stays up until
        // the saveSuccess observer dismisses it.
        OneButtonViewHolder.createView(bottomLayout, "提交", Action1 {
            // only distributed SKUs are submitted
            val data = Lists.newArrayList<SKUListEntity>()
            // The type check keeps only SKUListEntity items from the adapter data.
            for (entity in mAdapter.data) {
                if (entity is SKUListEntity) {
                    if ("1" == entity.isDistribution) {
                        data.add(entity)
                    }
                }
            }
            if (data.size <= 0) {
                ToastUtils.showLong("无数据")
            } else {
                showProgressView()
                mViewModel.saveStoreSKU(storeId, checkId, data)
            }
        })

        // The SKUFilterFragment panel is placed in filter_frame_holder under its class name;
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        baseActivity.supportFragmentManager.beginTransaction()
                .add(R.id.filter_frame_holder, SKUFilterFragment.newInstance(), SKUFilterFragment::class.java.canonicalName)
                .commitAllowingStateLoss()
        filter.visibility = View.VISIBLE

        // The brand request starts with the progress view showing.
        showProgressView()
        mViewModel.storeCheckBrand()
    }

    override fun initView() {
        setTitle("SKU铺货")
        // Either extra may be null; both are passed unchanged to saveStoreSKU, and storeId is also
        // passed to the history screen.
        storeId = intent?.getStringExtra("storeId")
        checkId = intent?.getStringExtra("checkId")

        mSearchEd.hint = "请输入搜索内容"
        mToolbar?.menu?.clear()

        // Item id 0 is the only one the listener below handles: it opens SKUHisListFragment with
        // storeId and consumes the click, while any other id returns false.
        mToolbar?.menu?.add(Menu.NONE, 0, Menu.NONE, "历史查看")?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        mToolbar?.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                if (item.itemId == 0) {
                    IntentBuilder.Builder().putExtra("storeId", storeId).startParentActivity(baseActivity, SKUHisListFragment::class.java)
                    return true
                }
                return false
            }
        })

        mAdapter = CommonAdapter<SKUListEntity>(R.layout.item_store_check_sku_list_layout, object : CommonAdapter.OnItemConvertable<SKUListEntity> {
            @SuppressLint("SetTextI18n")
            override fun convert(helper: BaseViewHolder, item: SKUListEntity) {
                helper.setText(com.biz.sfa.xpp.R.id.title, item.productInfoName)

                val checkBox = helper.getView<CheckBox>(R.id.checkbox)
                // A click maps checked to "1" and unchecked to "0" on the entity held in the
                // checkbox tag; only "1" rows are later submitted.
                checkBox.tag = item
                checkBox.setOnClickListener { v ->
                    val checked = (v as CheckBox).isChecked
                    (v.tag as SKUListEntity).isDistribution = if (checked) "1" else "0"
                }

                checkBox.isChecked = "1".equals(item.isDistribution)

                val editPrice1 = helper.getView<EditText>(R.id.editPrice1)
                // Each field keeps its current item in its tag, so typed text is written to
                // whichever item the row is bound to at that moment, since row views are reused
                // for other items.
                editPrice1.tag = item
                editPrice1.setText(item.salePrice ?: "")
                RxUtil.textChanges(editPrice1).subscribe({ r -> (editPrice1.tag as SKUListEntity).salePrice = r })

                val editPrice2 = helper.getView<EditText>(R.id.editPrice2)
                editPrice2.tag = item
                editPrice2.setText(item.lowPrice ?: "")
                RxUtil.textChanges(editPrice2).subscribe({ r -> (editPrice2.tag as SKUListEntity).lowPrice = r })

                val editCount = helper.getView<EditText>(R.id.editCount)
                editCount.tag = item
                // faceNum is turned into text by string concatenation before display.
                editCount.setText("" + item.faceNum)
                RxUtil.textChanges(editCount).subscribe({ r -> (editCount.tag as SKUListEntity).faceNum = r })
            }
        })
        mAdapter.addHeaderView(LayoutInflater.from(context).inflate(R.layout.item_head_store_check_sku_list_layout, null, false))

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(false)
        mSuperRefreshManager.autoRefresh()

        mSuperRefreshManager.addDefaultItemDecoration()

        // Query results are paged through handlePageData. A successful save hides progress, shows
        // the "提交成功" toast and calls search, so the list reloads with the saved state.
        mViewModel.storeCheckSKUList.observe(this, Observer { r -> handlePageData(r) })
        mViewModel.saveSuccess.observe(this, Observer {
            dismissProgressView()
            ToastUtils.showLong("提交成功")
            search()
        })
        mSuperRefreshManager.autoRefresh()
    }

    override fun initFilter() {
    }

    override fun lazyLoad() {
    }

    /**
     * Each filter key maps to one code, and a missing or non-String value becomes "". For example,
     * with only 品牌 set to "B1", the call is storeCheckSKUList("B1", "", "").
     */
    override fun search() {
        val brandCode = if (tagFilter.containsKey("品牌")) tagFilter["品牌"] as? String else null
        val serialCode = if (tagFilter.containsKey("系列")) tagFilter["系列"] as? String else null
        val packCode = if (tagFilter.containsKey("包装")) tagFilter["包装"] as? String else null
        mViewModel.storeCheckSKUList(brandCode ?: "", serialCode
                ?: "", packCode ?: "")
    }
}
