/*
 * Points the fragment's current photo slot at this holder whenever called; the emitted string is
 * not read.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.AddPhotoViewHolder
import rx.functions.Action1

internal class PhotoTypeAction5(private val holder: AddPhotoViewHolder,
                                private val fragment: AddDeliveryFragment) : Action1<String> {
    override fun call(t: String?) {
        fragment.mCurrentPhotoHolder = holder
    }
}
