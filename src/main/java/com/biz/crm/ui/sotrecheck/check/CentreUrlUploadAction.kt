/*
 * Stores the received list as image list 1, then uploads the second photo holder's images seeded
 * from centreUrl. It passes PriceUrlUploadAction as the next step.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.util.IdsUtil

import rx.functions.Action1

/**
 * 评分：展示区域——第二张图片
 */
class CentreUrlUploadAction(val fragment: BrewingCheckFragment) : Action1<List<String>?> {

    override fun call(list: List<String>?) {
        fragment.mViewModel.imageList1 = list
        fragment.uploadImage(fragment.mPhotoViewHolder2!!,
            IdsUtil.getList(fragment.mViewModel.mDetailEntity?.centreUrl),
            PriceUrlUploadAction(this))
    }
}
