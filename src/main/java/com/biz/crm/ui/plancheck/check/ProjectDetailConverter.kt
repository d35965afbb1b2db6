/*
 * Binds one project line and numbers it from layoutPosition plus one, so position 0 shows 项目1：
 * followed by the project name.
 */
package com.biz.crm.ui.plancheck.check

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.entity.ProjectDetail
import com.chad.library.adapter.base.BaseViewHolder

object ProjectDetailConverter :CommonAdapter.OnItemConvertable<ProjectDetail>{

    override fun convert(holder: BaseViewHolder, item: ProjectDetail) {
        holder.setText(R.id.sample_title,"项目${holder.layoutPosition+1}：")
        holder.setText(R.id.sample_text, item.projectName)
    }

}
