/*
 * Lists the current user's complaints and suggestions, with paging, keyword search and two tag
 * filters. initView connects a CommonAdapter to the refresh manager and then starts autoRefresh.
 * search reads the chosen tags, current page and keyword and asks the view model for that page.
 * Results come back on terminalPage and go into handlePageData. An AddSuggestEvent triggers
 * another refresh so that a newly added entry appears.
 */
package com.biz.crm.ui.suggest

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.BaseLazySearchFilterListFragment
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.SuggestListEntity
import com.biz.crm.event.AddSuggestEvent
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder
import org.greenrobot.eventbus.Subscribe

/**
 * 投诉建议
 */
class SuggestFragment : BaseLazySearchFilterListFragment<SuggestViewModel>() {

    /**
     * Left empty; loading is started by autoRefresh in initView.
     */
    override fun lazyLoad() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(SuggestViewModel::class.java)
    }

    override fun onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(activity, AddSuggestFragment::class.java)
    }

    override fun initView() {
        setTitle("投诉建议")
        setToolbarRightText("新增")
        mAdapter = CommonAdapter(
            R.layout.item_suggest_fragment,
            object : CommonAdapter.OnItemConvertable<SuggestListEntity> {
                override fun convert(holder: BaseViewHolder, entity: SuggestListEntity) {
                    holder.setText(
                        R.id.itemSuggestFragmentTvTitle,
                        entity.title
                    ).setText(R.id.itemSuggestFragmentTvDate, "反馈日期:${entity.feedbackTime}")
                        .setText(R.id.itemSuggestFragmentTvType, "反馈类型:${entity.feedbackTypeDesc}")
                        .setText(R.id.itemSuggestFragmentTvStatus, "处理状态:${entity.handleStatusDesc}")

                    // Tapping a row opens the detail screen with this entity's id under KEY_ID,
                    // the key SuggestDetailFragment reads.
                    RxUtil.click(holder.itemView)
                        .subscribe {
                            IntentBuilder.Builder()
                                .putExtra("KEY_ID", entity.id)
                                .startParentActivity(activity, SuggestDetailFragment::class.java)
                        }

                }

            })
        mSuperRefreshManager.recyclerView.adapter = mAdapter

        mSuperRefreshManager.addDefaultItemDecoration()
        mSuperRefreshManager.setEnableRefresh(true)
        mSuperRefreshManager.autoRefresh()
        mViewModel.terminalPage.removeObservers(this)
        mViewModel.terminalPage.observe(this, Observer {
            handlePageData(it)
        })

    }

    /**
     * Each filter maps a label to the code sent to the server. search reads the chosen code back
     * from tagFilter under the same label key; for example, picking 投诉 sends feedbackType 2.
     */
    override fun initFilter() {
        //反馈类型 1建议 2投诉 4其他
        filters["反馈类型"] = hashMapOf<String, Any>(
            "建议" to 1,
            "投诉" to 2,
            "其他" to 4
        )
        //处理状态 0:未查看 1:已查看 2:已回复
        filters["处理状态"] = hashMapOf<String, Any>(
            "未查看" to 0,
            "已查看" to 1,
            "已回复" to 2
        )
    }


    override fun search() {
        // as? Int gives null when no tag is chosen under that label, so the parameter is sent as
        // null.
        val type = tagFilter["反馈类型"] as? Int
        val status: Int? = tagFilter["处理状态"] as? Int
        // Without a logged-in user, feedbackBy is sent as an empty string.
        val name = Global.user?.username ?: ""
        mViewModel.getSuggestionsList(name, status, type, currentPage, searchKey)
    }

    /**
     * Refreshes the list whenever an AddSuggestEvent is delivered to this fragment.
     */
    @Subscribe
    fun onMessageEvent(b: AddSuggestEvent) {
        mSuperRefreshManager.autoRefresh()
    }

}
