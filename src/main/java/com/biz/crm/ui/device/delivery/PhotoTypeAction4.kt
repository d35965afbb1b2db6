/*
 * Stores this holder as the fragment's current photo slot on each call, without reading the
 * emitted string.
 */
package com.biz.crm.ui.device.delivery

import com.biz.crm.viewholder.AddPhotoViewHolder
import rx.functions.Action1

internal class PhotoTypeAction4(private val holder: AddPhotoViewHolder,
                                private val fragment: AddDeliveryFragment) : Action1<String> {
    override fun call(t: String?) {
        fragment.mCurrentPhotoHolder = holder
    }
}
