package com.biz.crm.ui.plancheck.check

import android.support.v7.widget.RecyclerView

import com.biz.base.CommonAdapter
import com.biz.crm.entity.NewDisplayInfo
import com.biz.crm.entity.ProjectDetail
import com.biz.sfa.xpp.R
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Binds an info row's title and a nested list of its projects, creating a new adapter on every
 * bind.
 */
object DisplayInfoConverter : CommonAdapter.OnItemConvertable<NewDisplayInfo> {
    override fun convert(holder: BaseViewHolder, item: NewDisplayInfo) {
        holder.setText(R.id.title, item.title)
        val childList = holder.getView<RecyclerView>(R.id.child_list)
        // 嵌套列表的触摸事件交给条目视图处理
        childList.setOnTouchListener(ChildListTouchListener(holder))
        val adapter =
                CommonAdapter<ProjectDetail>(R.layout.item_sample_text_line, ProjectDetailConverter)
        adapter.setNewData(item.projectList)
        childList.adapter = adapter
        // A frozen list does not scroll or handle touch on its own, so, together with the touch
        // listener above, taps reach the row. Setting an adapter unfreezes a list, so this comes
        // after it.
        childList.isLayoutFrozen = true

    }

}
