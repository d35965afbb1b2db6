/*
 * Saves the first signature by storing the pad's bitmap on the fragment, previewing it in its row,
 * then closing the dialog.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.view.LinePathView

internal class SaveSignAClickListener(private val owner: SignAOpenAction,
                                      private val linePathView: LinePathView) : View.OnClickListener {
    override fun onClick(p0: View?) {
        owner.fragment.mSignBitmapA = linePathView.bitMap
        owner.fragment.mTextViewHolder13?.setImage(linePathView.bitMap)
        owner.fragment.mDialog1?.dismiss()
    }
}
