/*
 * Single-choice callback for tvIsTopStore: puts the picked entry's value in the text and its code
 * in the tag, the same shape the multi-choice variant gives for one entry.
 */
package com.biz.crm.ui.sotrecheck

import android.view.View
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Puts the chosen entry's value in the view's text and its code in the tag.
 */
internal final class CheckSelectFragmentTopStoreListener(
		 private val entities: List<Any>,
		 private val owner: CheckSelectFragmentTopStoreLambda, ) : com.biz.crm.viewholder.BottomSheetDialogHolder.OnItemClickListener {
	override fun onItemClick(adapter: BaseQuickAdapter<Any?, BaseViewHolder?>?, view: View?, position: Int) {
			    // The position indexes the captured entities list, not the adapter's data, so both
			    // must share one order.
			    owner.fragment.requireView().findViewById<TextView>(R.id.tvIsTopStore).text = (entities.get(position) as DictTypeEntity).dictValue
                owner.fragment.requireView().findViewById<TextView>(R.id.tvIsTopStore).tag = (entities.get(position) as DictTypeEntity).dictCode
	}
}
