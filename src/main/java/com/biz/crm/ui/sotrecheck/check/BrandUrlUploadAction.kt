/*
 * Final step of the image upload chain stores image list 3. Only when isQijiandian is set does it
 * upload the fourth photo before submitting. Otherwise image list 4 is set to null and submit runs
 * at once.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.util.IdsUtil

import rx.functions.Action1

/**
 * 评分：展示区域——第四张图片
 */
class BrandUrlUploadAction(private val parent: PriceUrlUploadAction) :
    Action1<List<String>?> {

    override fun call(list: List<String>?) {
        with(parent.parent.fragment) {
            mViewModel.imageList3 = list

            if (mViewModel.isQijiandian) {
                //啟碲點才上傳
                uploadImage(mPhotoViewHolder4!!,
                    IdsUtil.getList(mViewModel.mDetailEntity?.brandUrl),
                    object : Action1<List<String>?> {

                        override fun call(list: List<String>?) {
                            // this@with names the fragment, because plain this here would be the
                            // anonymous Action1.
                            with(this@with) {
                                mViewModel.imageList4 = list
                                submit()
                            }
                        }
                    })
            } else {
                with(this@with) {
                    mViewModel.imageList4 = null
                    submit()
                }
            }
        }
    }
}
