/*
 * On tap, copies the pad's bitmap into the fragment's mSignBitmapB, shows it in mTextViewHolder14,
 * then dismisses mDialog2.
 */
package com.biz.crm.ui.device.delivery

import android.view.View

import com.biz.crm.view.LinePathView

class SaveSignatureBClickListener(private val owner: ShowSignatureBAction, private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.fragment.mSignBitmapB = linePathView.bitMap
        owner.fragment.mTextViewHolder14?.setImage(linePathView.bitMap)
        owner.fragment.mDialog2?.dismiss()
    }
}
