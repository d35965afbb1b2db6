/*
 * Shows a paged list of display agreements for one check, fetched through
 * DisplayAgreementViewModel and drawn by a CommonAdapter. initView reads checkId from the intent
 * and sets up three actions: a toolbar add button that opens a two-choice bottom sheet leading to
 * DisplayAgreementAddFragment, row taps that open DisplayAgreementDetailFragment, and an observer
 * on the view model's LiveData. search sends checkId, the intent's custCode and the base class's
 * currentPage to the view model, and an AddAgreementEvent reloads the list.
 */
package com.biz.crm.ui.plancheck.check

import android.content.Context
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import com.biz.base.BaseLazySearchTimeListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.DisplayAgreementEntity
import com.biz.crm.event.AddAgreementEvent
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.util.IntentBuilder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import org.greenrobot.eventbus.Subscribe

/**
 * description: 陈列排面检查-陈列协议
 **/
class DisplayAgreementFragment : BaseLazySearchTimeListFragment<DisplayAgreementViewModel>() {

    /**
     * Read from the intent in initView and passed both to the add screen and to every list
     * request; it stays null if the extra is absent.
     */
    private var checkId: String? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Creates mViewModel when the fragment attaches; initView and search both use it and
        // depend on this having run.
        initViewModel(DisplayAgreementViewModel::class.java)
    }

    override fun initView() {
        setTitle("陈列协议")
        // Hides the base layout's date search row, since search sends no date.
        findViewById<LinearLayout>(R.id.searchDateLl).visibility = View.GONE
        checkId = intent?.getStringExtra("checkId")

        // Clears any existing toolbar items so that only the single add item with id 0 remains,
        // which is the id the click listener below matches.
        mToolbar?.menu?.clear()
        mToolbar?.menu?.add(0, 0, 0, "")?.setIcon(R.drawable.ic_add_vector)?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        mToolbar?.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                when (item?.itemId) {
                    0 -> {
                        // The clicked position i in this two-choice sheet decides which
                        // displayType the add screen receives.
                        BottomSheetDialogHolder.createDialog(context!!, R.string.text_display_agreemnet_add_dialog_title, listOf("冲泡陈列协议", "即饮陈列协议"), object : BottomSheetDialogHolder.OnItemClickListener {
                            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                                // Position 0, the first label, sends displayType CP; any other
                                // position, here only 1, sends JY.
                                if (i == 0) {
                                    IntentBuilder.Builder()
                                            .putExtra("checkId", checkId)
                                            .putExtra("displayType", "CP")
                                            .startParentActivity(baseActivity, DisplayAgreementAddFragment::class.java)
                                } else {
                                    IntentBuilder.Builder()
                                            .putExtra("checkId", checkId)
                                            .putExtra("displayType", "JY")
                                            .startParentActivity(baseActivity, DisplayAgreementAddFragment::class.java)
                                }
                            }
                        })
                        // Returning true marks the click as handled; other item ids fall through
                        // to false.
                        return true
                    }
                }
                return false
            }

        })

        val res = R.layout.item_dispaly_agreement_list_layout
        mAdapter = CommonAdapter(res, object : CommonAdapter.OnItemConvertable<DisplayAgreementEntity> {

            override fun convert(helper: BaseViewHolder, item: DisplayAgreementEntity) {
                // A null agreementName or brandStr shows as empty text, and the status view is
                // always blank.
                helper.setText(com.biz.sfa.xpp.R.id.title, item.agreementName ?: "")
                helper.setText(com.biz.sfa.xpp.R.id.status, "")
                helper.setText(com.biz.sfa.xpp.R.id.textName, item.brandStr ?: "")
                helper.setText(com.biz.sfa.xpp.R.id.textDistance, "${item.beginDate}~${item.endDate}")
            }
        })

        //添加列表点击事件
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var item = mAdapter.getItem(position)
            // getItem may return null or another type, so the check guards the cast before the
            // item's id is passed to the detail screen.
            if (item is DisplayAgreementEntity) {
                IntentBuilder.Builder()
                        .putExtra("id", item.id)
                        .startParentActivity(baseActivity, DisplayAgreementDetailFragment::class.java)
            }
        }

        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()

        mSuperRefreshManager.setEnableRefresh(true)

        mSuperRefreshManager.autoRefresh()

        // Each list the view model posts is passed to the base class's handlePageData.
        mViewModel.displayAgreementList.observe(this, android.arch.lifecycle.Observer {
            handlePageData(it)
        })

        mSuperRefreshManager.autoRefresh()
    }

    override fun search() {
        // checkId goes in as the visitId argument, and custCode is read from intent without a null
        // check.
        mViewModel.displayAgreementList(checkId, intent.getStringExtra("custCode"), currentPage)
    }

    @Subscribe
    fun onAddAgreementEvent(event: AddAgreementEvent) {
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * Left empty because loading starts from initView through autoRefresh.
     */
    override fun lazyLoad() {

    }

}
