/*
 * Opens a bottom-sheet picker of brewing shelf options on tap, and does nothing when the form is
 * not editable. The options come from the view model's setBrewingShelves, which is read inside the
 * callback given to requestShelvesDisplay. A picked option is written to the shelves row and to
 * userSelectedShelves. The shelves/display score is then recalculated, so the display picker and
 * the shelves picker feed the same score.
 */
package com.biz.crm.ui.sotrecheck.check

import android.content.Context
import android.view.View

import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrewingShelvesClickListener(
    private val fragment: NewBrewingCheckFragment,
    private val editable:Boolean,
    private val context:Context
): View.OnClickListener {

    override fun onClick(v: View?) {
        if(!editable){
            return
        }
        fragment.requestShelvesDisplay({
                //弹出货架选项供选择
                val dataList = fragment.mViewModel.setBrewingShelves.toMutableList()
                BottomSheetDialogHolder.createDialog(context, 0, dataList, object : BottomSheetDialogHolder.OnItemClickListener{
                    override fun onItemClick(
                        adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                        view: View,
                        position: Int
                    ) {
                        val item = adapter?.data?.get(position)
                        // Items that are not String, or a missing adapter, are ignored without any
                        // state change.
                        if(item is String) {
                            val text = item
                            fragment.mBrewingShelvesView?.mText2?.text = text
                            fragment.mViewModel.userSelectedShelves = text
                            fragment.calculateShelvesDisplayScore()
                        }
                    }
                })
        })
    }
}
