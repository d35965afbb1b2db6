/*
 * Lets the add-photo view holder tell the fragment which photo holder is active.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.StoreListEntity
import com.biz.crm.viewholder.AddPhotoViewHolder

class AddImageClickListener(private val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): AddPhotoViewHolder.AddImageOnClickListener {
    override fun call(holder: AddPhotoViewHolder?) {
        // The fragment always receives its own mPhotoViewHolder1, whatever holder is passed in.
        fragment.imagePhotoViewHolder = fragment.mPhotoViewHolder1
    }
}
