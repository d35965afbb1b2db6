/*
 * Binds each StoreAddParamEntity row to its item view. Text fields come from the entity, and each
 * selectable field gets its own click listener holding this adapter and the row, so a tap knows
 * which row to change. Two editable fields write typing back into the row through text watchers.
 * Because item views are recycled, the watcher from the last binding is kept in the view's tag and
 * removed before new text is set. Depending on the user and the row, the sequence field may also
 * be passed to Utils.editTextable with false.
 */
package com.biz.crm.ui.storemanage

import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText

import com.biz.base.BaseViewHolder
import com.biz.crm.R
import com.biz.crm.config.Global
import com.biz.crm.entity.StoreAddParamEntity
import com.biz.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter

class StoreAddParamAdapter(internal val fragment: StoreManageEditNewFragment, layoutId: Int)
    : BaseQuickAdapter<StoreAddParamEntity, BaseViewHolder>(layoutId) {
    override fun convert(helper: BaseViewHolder, item: StoreAddParamEntity) {
        helper.setText(R.id.name, item.dockingPeopleFullName)
                ?.setGone(R.id.llName, !TextUtils.isEmpty(item.dockingPeopleFullName))
                ?.setText(R.id.position, item.dockingPeoplePositionName)
                ?.setOnClickListener(R.id.llPosition, ChildPositionClickListener(this, item))
                ?.setText(R.id.lineNum, item.lineNum)
                ?.setOnClickListener(R.id.lineNum, VisitGroupClickListener(this, item))
                ?.setText(R.id.often, item.visitFrequency)
                ?.setOnClickListener(R.id.often, VisitFrequencyClickListener(this, item))
                ?.setText(R.id.firstDate, item.firstVisitDate)
                ?.setOnClickListener(R.id.firstDate, TimeDialogClickListener(this, item))
                ?.setText(R.id.visitDate, item.visitDate)
                ?.setOnClickListener(R.id.visitDate, VisitDateClickListener(this, item))
                ?.setText(R.id.customer, item.customerName)
                ?.setOnClickListener(R.id.customer, CustomerClickListener(this, item))
                ?.setText(R.id.server_customer, item.serviceCustomerName)
                ?.setText(R.id.brand, item.storeBrandList?.joinToString(transform = BrandNameTransform))
                ?.setOnClickListener(R.id.brand, BrandClickListener(this, item))
                ?.setText(R.id.level, item.terminalLevelName)
                ?.setOnClickListener(R.id.level, LevelClickListener(this, item))
                ?.setText(R.id.supply, item.supplierName)
                ?.setOnClickListener(R.id.supply, SupplierListClickListener(this, item))
                ?.setOnClickListener(R.id.delete, RemoveItemClickListener(this, item, helper))

        val etSequence: EditText? = helper.getView(R.id.sequence)
        // Only users whose currentPositionLevel is "A01" are checked. Of their rows, only those
        // whose docking position is set and differs from the user's postId are made non-editable.
        var sequenceEditable = true
        if (TextUtils.equals(Global.user?.currentPositionLevel, "A01")) {
            if (!TextUtils.isEmpty(item.dockingPeoplePositionId) &&
                    !TextUtils.equals(item.dockingPeoplePositionId, Global.user?.postId)) {
                sequenceEditable = false
            }
        }
        Utils.editTextable(etSequence, sequenceEditable)

        (etSequence?.tag as? TextWatcher)?.let {
            // Removing the old watcher first stops the setText below from writing this row's value
            // into the row the view showed before.
            etSequence?.removeTextChangedListener(it)
            etSequence?.tag = null
        }
        // The text is set before the new watcher is added, so loading the value does not echo back
        // into the item.
        etSequence?.setText(item.visitSequence)
        val sequenceWatcher = VisitSequenceWatcher(item)
        etSequence?.addTextChangedListener(sequenceWatcher)
        // The tag holds the watcher so the next binding of this view can find it and remove it.
        etSequence?.tag = sequenceWatcher

        val etServerCustomerName: EditText? = helper.getView(R.id.server_customer_name)
        (etServerCustomerName?.tag as? TextWatcher)?.let {
            etServerCustomerName?.removeTextChangedListener(it)
            etServerCustomerName?.tag = null
        }
        etServerCustomerName?.setText(item.terminalNameForCustomer)
        val serverCustomerNameWatcher = TerminalNameWatcher(item)
        etServerCustomerName?.addTextChangedListener(serverCustomerNameWatcher)
        etServerCustomerName?.tag = serverCustomerNameWatcher
    }
}
