/*
 * Appends an empty StoreAddLastInfo row to the fragment's adapter when invoked; the TextView
 * argument is not read, and the new row starts with no customer or supplier.
 */
package com.biz.crm.ui.storemanage

import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.TextView

import com.biz.crm.entity.StoreAddLastInfo

class AddRowAction(
    private val recyclerView: RecyclerView, private val fragment: StoreAddLastInfoFragment,
    private val contentLinearLayout: LinearLayout
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
       fragment.mAdapter?.addData(StoreAddLastInfo())
    }
}
