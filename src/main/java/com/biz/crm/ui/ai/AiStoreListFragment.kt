/*
 * Lists terminals page by page and shows each one's name, address, code and flag status. Tapping a
 * terminal opens AiCheckListFragment with that terminal's code, name and address, so it shows the
 * store header and loads that terminal's groups. initData requests currentPage from the view
 * model. The terminalPage observer hands each page to handlePageData. Refreshes start from
 * lazyLoad or any AiCheckEvent, so the list reloads after a check is saved elsewhere.
 */
package com.biz.crm.ui.ai

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import com.biz.base.BaseLazyListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.TerminalEntity
import com.biz.crm.event.AiCheckEvent
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

class AiStoreListFragment : BaseLazyListFragment<AiCheckViewModel>() {

    companion object {
        fun newInstance(): AiStoreListFragment {
            val bundle = Bundle()
            val fragment = AiStoreListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(AiCheckViewModel::class.java, javaClass.canonicalName)
    }

    override fun initView() {
        mAdapter = CommonAdapter<TerminalEntity>(R.layout.item_line3_ext, object : CommonAdapter.OnItemConvertable<TerminalEntity> {
            override fun convert(holder: BaseViewHolder, entity: TerminalEntity) {
                holder.setText(R.id.textView1, entity.terminalName)
                        .setText(R.id.textView2, entity.address)
                        .setText(R.id.textView3, entity.terminalCode)
                        .setText(R.id.textRight, entity.flagStatusStr)
                        .setTextColor(R.id.textRight,getColor(entity.flagStatusColor))
                RxUtil.click(holder.itemView)
                        .subscribe {
                            // These three extras are exactly the ones AiCheckListFragment reads;
                            // if they are renamed here, that screen falls back to its non-terminal
                            // mode.
                            IntentBuilder.Builder()
                                    .putExtra("terminalCode", entity.terminalCode)
                                    .putExtra("terminalName", entity.terminalName)
                                    .putExtra("address", entity.address)
                                    .startParentActivity(activity,AiCheckListFragment::class.java)
                        }
            }
        })
        mSuperRefreshManager.recyclerView.adapter = mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()

        // Unlike the group list, results are paged, so the base handlePageData decides whether to
        // replace the rows or append them.
        mViewModel.terminalPage.observe(this, Observer { terminalEntityBasePaging -> handlePageData(terminalEntityBasePaging) })
    }

    override fun initData() {
        // currentPage is kept by the base list fragment and tells the view model which page to
        // fetch.
        mViewModel.findAITerminal(currentPage)
    }

    override fun lazyLoad() {
        mSuperRefreshManager.autoRefresh()
    }

    /**
     * Any AiCheckEvent reloads the terminals from the start, which updates each row's flag status.
     */
    @Subscribe
    fun onMessageEvent(b: AiCheckEvent) {
        mSuperRefreshManager.autoRefresh()
    }


}
