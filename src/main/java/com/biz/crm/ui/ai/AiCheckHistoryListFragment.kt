/*
 * Paged, searchable list of check history records. search() asks AiCheckViewModel.findAICheckPage
 * for the current page and search key, and the aiCheckHistory LiveData passes each result to
 * handlePageData. Each row shows the checked name, the checker and the check time, and tapping a
 * row opens a web detail page for that record's id.
 */
package com.biz.crm.ui.ai

import android.arch.lifecycle.Observer
import android.content.Context
import android.text.TextUtils
import com.biz.base.BaseLazySearchListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.AiCheckHistoryEntity
import com.biz.crm.ui.web.X5WebViewActivity
import com.biz.util.Maps
import com.biz.util.RxUtil

class AiCheckHistoryListFragment : BaseLazySearchListFragment<AiCheckViewModel>() {
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        initViewModel(AiCheckViewModel::class.java, javaClass.canonicalName)
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        setTitle("检核历史记录")

        mSearchEd.hint = "请输入客户名称"

        // Rows with isTerminalType "1" show the store label and terminalName; any other value,
        // including null, shows the check item label and dictValue.
        mAdapter = CommonAdapter<AiCheckHistoryEntity>(R.layout.item_line3,
            CommonAdapter.OnItemConvertable<AiCheckHistoryEntity>{holder, entity ->
                holder.setText(com.biz.sfa.xpp.R.id.text_line_1_left,if(TextUtils.equals(entity.isTerminalType,"1")) "门店名称" else "检核项目名称")
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_left,"检核人")
                    .setText(R.id.text_line_3_left,"检核时间")
                    .setText(com.biz.sfa.xpp.R.id.text_line_1_right,if(TextUtils.equals(entity.isTerminalType,"1")) entity.terminalName else entity.dictValue)
                    .setText(com.biz.sfa.xpp.R.id.text_line_2_right,entity.createName)
                    .setText(R.id.text_line_3_right,entity.createDate)

                RxUtil.click(holder.itemView)
                    .subscribe{
                        val map = Maps.newHashMap<String, Any>()
                        // Only the record id is passed to the web detail page.
                        map["id"] = entity.id
                        X5WebViewActivity.startWebView(baseActivity, "/page/sfaWebController/distinguishDetail", map)
                    }
            })
        mSuperRefreshManager.recyclerView.adapter =mAdapter
        mSuperRefreshManager.addDefaultItemDecoration()

        mViewModel.aiCheckHistory.observe(this, Observer {
            handlePageData(it)
        })

        // Called last so the adapter and observer are ready before the first page is loaded.
        mSuperRefreshManager.autoRefresh()

    }

    override fun search() {
        // The base search runs first, and then the page is requested with the current page and
        // search key.
        super.search()
        mViewModel.findAICheckPage(currentPage,searchKey)
    }
}
