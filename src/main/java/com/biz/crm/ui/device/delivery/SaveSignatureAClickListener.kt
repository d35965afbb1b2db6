/*
 * On tap, copies the pad's bitmap into the fragment's mSignBitmapA, shows it in mTextViewHolder13,
 * then dismisses mDialog1.
 */
package com.biz.crm.ui.device.delivery

import android.view.View

import com.biz.crm.view.LinePathView

class SaveSignatureAClickListener(private val owner: ShowSignatureAAction, private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.fragment.mSignBitmapA = linePathView.bitMap
        owner.fragment.mTextViewHolder13?.setImage(linePathView.bitMap)
        owner.fragment.mDialog1?.dismiss()
    }
}
