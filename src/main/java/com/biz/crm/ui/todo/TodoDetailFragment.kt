package com.biz.crm.ui.todo

import android.arch.lifecycle.Observer
import android.content.Context
import android.view.View
import com.biz.base.BaseConfigFragment
import com.biz.crm.R
import com.biz.crm.ext.getNonNullString
import com.biz.crm.viewholder.OneTextViewHolder
import com.biz.crm.viewholder.SpaceViewHolder
import com.biz.crm.viewholder.TextViewHolder

/**
 * @desc 售点任务详情
 */
class TodoDetailFragment : BaseConfigFragment<TodoViewModel>() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is set up here so that mViewModel already exists when initView calls it.
        initViewModel(TodoViewModel::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        setTitle("售点任务详情")
        showProgressView()
        // The request goes out before the observer is added. LiveData hands its latest value to a
        // new active observer, so an early result is not lost.
        mViewModel.findTsBacklogDetail(intent.getStringExtra("KEY_ID"))
        mViewModel.todo.observe(this, Observer {
            dismissProgressView()
            // A null emission only hides the progress view and adds no rows.
            if (it != null) {
                OneTextViewHolder
                        .createViewLB14(mLinearLayout)
                        .setText(it.clientName.getNonNullString())
                        .setBackgroundColor(R.color.white)

                TextViewHolder.createView(mLinearLayout, "创建人", it.createName.getNonNullString())
                TextViewHolder.createView(mLinearLayout, "创建时间", it.createDate.getNonNullString())
                // The first label is shown only when achieve == 1. Any other value, including 0,
                // shows the second label.
                TextViewHolder.createView(mLinearLayout, "任务状态", if (it.achieve == 1) "已处理" else "未处理")
                SpaceViewHolder.createView(mLinearLayout, 10F)

                TextViewHolder.createVerticalView(mLinearLayout, "售点任务", it.backlogDescribe.getNonNullString())
                SpaceViewHolder.createView(mLinearLayout, 10F)
                TextViewHolder.createView(mLinearLayout, "整改事项", it.dictName.getNonNullString())
            }
        })

    }
}
