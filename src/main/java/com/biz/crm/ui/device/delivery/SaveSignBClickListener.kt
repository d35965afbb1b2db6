/*
 * Saves the second signature by storing the pad's bitmap on the fragment, previewing it in its
 * row, then closing the dialog.
 */
package com.biz.crm.ui.device.delivery

import android.view.View
import com.biz.crm.view.LinePathView

internal class SaveSignBClickListener(
    private val owner: SignBOpenAction,
    private val linePathView: LinePathView
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        owner.fragment.mSignBitmapB = linePathView.bitMap
        owner.fragment.mTextViewHolder14?.setImage(linePathView.bitMap)
        owner.fragment.mDialog2?.dismiss()
    }
}
