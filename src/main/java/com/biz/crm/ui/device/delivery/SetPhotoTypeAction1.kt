/*
 * Rx callback that ignores its string and stores the given holder in the fragment's
 * mCurrentPhotoHolder.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.AddPhotoViewHolder

import rx.functions.Action1

class SetPhotoTypeAction1<T>(private val holder: AddPhotoViewHolder, private val fragment: EditDeliveryFragment) : Action1<String> {
    override fun call(t: String?) {
        fragment.mCurrentPhotoHolder = holder
    }
}
