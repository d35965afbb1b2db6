/*
 * Opens a bottom-sheet picker of brewing display options when the row is tapped, but only when the
 * form is editable. The picker is built inside the callback passed to requestShelvesDisplay, so
 * the options are read from the view model's setBrewingDisplay each time that callback runs. The
 * chosen option is shown in the row, stored as userSelectedDisplay, and the shelves/display score
 * is then recalculated.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrewingDisplayClickListener(
    private val fragment: NewBrewingCheckFragment,
    private val editable:Boolean,
    private val context:Context
): View.OnClickListener {

    override fun onClick(v: View?) {
        if(!editable){
            return
        }
        fragment.requestShelvesDisplay({
            //弹出陈列选项供选择
            val dataList = fragment.mViewModel.setBrewingDisplay.toMutableList()
            // The list is copied into a new mutable list, so the dialog gets its own list and not
            // the view model's set.
            BottomSheetDialogHolder.createDialog(context, 0, dataList, object : BottomSheetDialogHolder.OnItemClickListener{
                override fun onItemClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View,
                    position: Int
                ) {
                    val item = adapter?.data?.get(position)
                    // Only String entries are applied. Any other item, or a null adapter, leaves
                    // the row and the score unchanged.
                    if(item is String) {
                        val text = item
                        fragment.mBrewingDisplayView?.mText2?.text = text
                        fragment.mViewModel.userSelectedDisplay = text
                        fragment.calculateShelvesDisplayScore()
                    }
                }
            })
        })
    }
}
