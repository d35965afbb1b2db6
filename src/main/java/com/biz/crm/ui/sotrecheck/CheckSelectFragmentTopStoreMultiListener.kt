/*
 * Multi-choice callback for tvIsTopStore: joins the picked entries' display values with commas
 * into the text, and their codes, in the same order, into the tag.
 */
package com.biz.crm.ui.sotrecheck

import android.text.TextUtils
import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.DictTypeEntity
import com.biz.crm.entity.IMultiChooseEntity

/**
 * Joins the chosen entries' values and codes with commas into the view's text and tag.
 */
class CheckSelectFragmentTopStoreMultiListener(private val owner: CheckSelectFragmentTopStoreLambda) : com.biz.crm.viewholder.MultiBottomSheetDialogHolder.OnItemClickListener {
	override fun onItemClick(data: List<IMultiChooseEntity>?) {
				// A null list leaves the view untouched; an empty list sets both text and tag to
				// empty strings.
				if (data != null) {
					var values = ""
					var codes = ""
					for (entity in data as List<DictTypeEntity>) {
						// For example, values A and B build "A,B,", which is trimmed below to
						// "A,B".
						values = values + entity.dictValue + ","
						codes = codes + entity.dictCode + ","
					}
					// drop the trailing comma
					if (!TextUtils.isEmpty(values)) {
						values = values.substring(0, values.length - 1)
					}
					if (!TextUtils.isEmpty(codes)) {
						codes = codes.substring(0, codes.length - 1)
					}
					owner.fragment.requireView().findViewById<TextView>(R.id.tvIsTopStore).text = values
					owner.fragment.requireView().findViewById<TextView>(R.id.tvIsTopStore).tag = codes
				}
	}
}
