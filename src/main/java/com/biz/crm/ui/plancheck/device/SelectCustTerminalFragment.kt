/*
 * Lets the user pick a customer or terminal from a searchable list and hands the choice back
 * through EventBus. search() queries by the current search key, and each terminals result from the
 * view model is paged into the adapter. Tapping a row posts that CustTerminalEntity on the default
 * EventBus and closes this screen. The pick reaches only subscribers registered for
 * CustTerminalEntity at the moment it is posted.
 */
package com.biz.crm.ui.plancheck.device

import android.content.Context
import com.biz.base.BaseLazySearchListFragment
import com.biz.crm.R
import com.biz.crm.common.KCommonAdapter
import com.biz.crm.entity.CustTerminalEntity
import com.biz.crm.ext.getNonNullString
import com.biz.crm.ui.plancheck.PlanCheckListViewModel
import com.zz.framework.core.ext.onClick
import org.greenrobot.eventbus.EventBus

class SelectCustTerminalFragment : BaseLazySearchListFragment<PlanCheckListViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)

        initViewModel(PlanCheckListViewModel::class.java)
    }

    override fun initView() {
        title = "选择客户"
        with(mSuperRefreshManager) {
            mAdapter = with(KCommonAdapter<CustTerminalEntity>(R.layout.item_line1)) {
                // The label and value ids come from the com.biz.sfa.xpp R class, which the
                // item_line1 layout is expected to share.
                addBindView { holder, item ->
                    holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left, "客户名称")
                            .setText(com.biz.sfa.xpp.R.id.text_line_1_right, item.custTerminalName.getNonNullString())

                    holder.itemView.onClick {
                        // The item is posted before finish() is called, so the selection goes out
                        // while this screen is closing.
                        EventBus.getDefault().post(item)
                        this@SelectCustTerminalFragment.finish()
                    }
                }

                this
            }
            recyclerView.adapter = mAdapter
            setEnableRefresh(true)
        }
        mSuperRefreshManager.autoRefresh()

        // The refresh always ends, but a null result skips handlePageData, so the list keeps what
        // it showed before.
        mViewModel.terminals.observe(this) { dataBean ->
            mSuperRefreshManager.finishRefresh()
            dataBean?.let {
                handlePageData(dataBean)
            }
        }
    }

    override fun search() {
        // A null search key becomes an empty string, so the request always sends a customerName.
        mViewModel.getTerminalAndCustInfo(searchKey ?: "")
    }

    override fun lazyLoad() {
    }
}
