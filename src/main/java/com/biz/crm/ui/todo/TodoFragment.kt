package com.biz.crm.ui.todo

import android.arch.lifecycle.Observer
import android.content.Context
import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.base.BaseLazy2DateSearchListFragment
import com.biz.crm.entity.TodoListEntity
import com.biz.http.BasePaging
import com.biz.util.IntentBuilder
import com.biz.util.RxUtil
import com.chad.library.adapter.base.BaseViewHolder

class TodoFragment : BaseLazy2DateSearchListFragment<TodoViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initViewModel(TodoViewModel::class.java)
    }

    override fun initView() {
        setTitle("售点任务")
        // The text search bar is hidden, so only the date range filters the list.
        setShowSearchLayout(false)
        // The adapter is set on the RecyclerView and also stored in mAdapter.
        mSuperRefreshManager.recyclerView.adapter = CommonAdapter<TodoListEntity>(R.layout.item_todo_fragment, object : CommonAdapter.OnItemConvertable<TodoListEntity> {
            override fun convert(helper: BaseViewHolder, item: TodoListEntity) {
                helper.setText(R.id.itemTodoFragmentTvTitle, "${item.clientName}")
                        .setText(R.id.itemTodoFragmentTvStatus, item.getAchieveStatus())
                        .setText(R.id.itemTodoFragmentTvCreateName, "创建人:${item.createName}")
                        .setText(R.id.itemTodoFragmentTvTime, "创建时间:${item.createDate}")

                RxUtil.click(helper.itemView)
                        .subscribe {
                            IntentBuilder
                                    .Builder()
                                    .putExtra("KEY_ID", item.id)
                                    .startParentActivity(activity, TodoDetailFragment::class.java)
                        }
            }
        }).also { mAdapter = it }

        mSuperRefreshManager.addDefaultItemDecoration()

        mViewModel.attendancePage.observe(this, Observer<BasePaging<TodoListEntity>> {
            // Both indicators are stopped because one emission may answer either a refresh or a
            // load-more.
            mSuperRefreshManager.finishRefresh()
            mSuperRefreshManager.finishLoadMore()

            handlePageData(it)
            // Load-more stays on only while the page reports hasNextPage. A null page turns it
            // off.
            mSuperRefreshManager.setEnableLoadMore(it?.hasNextPage ?: false)
        })

        // The first load starts here, because lazyLoad is empty.
        mSuperRefreshManager.autoRefresh()
    }

    override fun lazyLoad() {

    }

    override fun search() {
        // No request is sent when exactly one date is set. For example, a start date with a null
        // end returns here, while two nulls or two dates go on.
        if ((startTime == null && endTime != null) || (startTime != null && endTime == null))
            return

        // Null dates become empty strings, so the unfiltered case sends "" and "" with
        // currentPage.
        mViewModel.findTsBacklogList(startTime ?: "", endTime ?: "", currentPage)
    }
}
