/*
 * Same yes/no bottom sheet, aimed at checkSelectTvIsFrig: the chosen label becomes the view's text
 * and its position, as a String, becomes the tag.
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
 * 是/否选择，结果写入 checkSelectTvIsFrig
 */
internal class SupervisionCheckSelectFragmentFrigLambda(
    private val fragment: SupervisionCheckSelectFragment
) : (TextView?) -> Unit {

    override fun invoke(textView: TextView?) {
        // Reordering this list would swap the stored codes, since picking "否" stores "0" and
        // picking "是" stores "1".
        BottomSheetDialogHolder.createDialog(fragment.requireContext(), 0, Lists.newArrayList<String>("否", "是"),
            object : BottomSheetDialogHolder.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    (adapter?.data?.get(position) as? String)?.let {
                        fragment!!.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig)!!.text = it
                        fragment!!.requireView().findViewById<TextView>(R.id.checkSelectTvIsFrig).tag = position.toString()
                    }
                }
            })
    }
}
