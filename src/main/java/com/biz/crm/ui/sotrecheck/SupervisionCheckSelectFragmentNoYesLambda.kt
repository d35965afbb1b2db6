/*
 * Shows a bottom-sheet list of "否" and "是" and writes the picked label into tvIsCpDisplay's text,
 * with its list position as a String in the view's tag.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.viewholder.BottomSheetDialogHolder
import com.biz.util.Lists
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 是/否选择，结果写入 tvIsCpDisplay
 */
internal class SupervisionCheckSelectFragmentNoYesLambda(
    private val fragment: SupervisionCheckSelectFragment
) : (TextView?) -> Unit {

    override fun invoke(textView: TextView?) {
        // The list order fixes the tag values: "否" at index 0 gives tag "0", and "是" at index 1
        // gives "1".
        BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, Lists.newArrayList<String>("否", "是"),
            object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    (adapter?.data?.get(position) as? String)?.let {
                        fragment!!.requireView().findViewById<TextView>(R.id.tvIsCpDisplay).text = it
                        // Text and tag are set together, so the shown label and its stored
                        // position always agree. The tag is a String, not an Int, so code that
                        // reads it must parse it.
                        fragment!!.requireView().findViewById<TextView>(R.id.tvIsCpDisplay).tag = position.toString()
                    }
                }
            })
    }
}
