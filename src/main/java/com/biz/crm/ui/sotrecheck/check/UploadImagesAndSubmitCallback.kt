/*
 * Chains the photo-group uploads of a check and then submits. It stores the first image list, then
 * uploads the centre, price and brand groups in turn. Each upload starts only inside the previous
 * one's callback, so submit runs after every upload has completed. The brand group is uploaded
 * only when isQijiandian is true. Otherwise imageList4 is set to null before submitting.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.util.IdsUtil

class UploadImagesAndSubmitCallback(
    private val fragment: NewBrewingCheckFragment
) : (List<String>) -> Unit {

    override fun invoke(it:List<String>) {
        fragment.mViewModel.imageList1 = it

        //中置照
        fragment.uploadImage(fragment.mPhotoViewHolder2!!, IdsUtil.getList(fragment.mViewModel.mDetailEntity?.centreUrl)) {
            fragment.mViewModel.imageList2 = it

            //控价价格照
            fragment.uploadImage(fragment.mPhotoViewHolder3!!, IdsUtil.getList(fragment.mViewModel.mDetailEntity?.priceUrl)) {
                fragment.mViewModel.imageList3 = it
                if (fragment.mViewModel.isQijiandian) {
                    //品牌照
                    fragment.uploadImage(fragment.mPhotoViewHolder4!!, IdsUtil.getList(fragment.mViewModel.mDetailEntity?.brandUrl)) {
                        fragment.mViewModel.imageList4 = it
                        //开始提交
                        fragment.submit()
                    }
                } else {
                    //不上传品牌照
                    fragment.mViewModel.imageList4 = null
                    //开始提交
                    fragment.submit()
                }
            }
        }
    }
}
