/*
 * Middle step of the upload chain stores image list 2, then uploads the third photo holder's
 * images. It continues with BrandUrlUploadAction.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.util.IdsUtil

import rx.functions.Action1

/**
 * 评分：展示区域——第三张图片
 */
class PriceUrlUploadAction(val parent: CentreUrlUploadAction) : Action1<List<String>?> {

    override fun call(list: List<String>?) {
        with(parent.fragment) {
            mViewModel.imageList2 = list
            uploadImage(mPhotoViewHolder3!!,
                IdsUtil.getList(mViewModel.mDetailEntity?.priceUrl),
                BrandUrlUploadAction(this@PriceUrlUploadAction))
        }
    }
}
