/*
 * Binds each amount row of LostItemViewHolder's nested list: it sets the title, toggles R.id.right
 * by isChooseView, installs a click listener, and fills the money field from item.money, showing
 * hint "0" when it is null. Edits reach item.money and the total through a MoneyTextWatcher, which
 * MoneyFocusListener attaches and detaches.
 */
package com.biz.crm.viewholder

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView

import com.biz.base.CommonAdapter
import com.biz.crm.R
import com.biz.crm.ui.device.bean.LostScrapMoneyBean
import com.biz.crm.utils.InputMoney
import com.chad.library.adapter.base.BaseViewHolder

internal class LostItemConverter(val owner: LostItemViewHolder, val allMoneyView: TextView) : CommonAdapter.OnItemConvertable<LostScrapMoneyBean> {

    override fun convert(helper: BaseViewHolder?, item: LostScrapMoneyBean) {
        helper?.setText(R.id.tv_title, item.title + "：")
        helper?.setGone(R.id.right, item.isChooseView)
        helper?.itemView?.setOnClickListener(LostItemClickListener(this,  item, helper!!))


        // A new watcher is made on every bind and is tied to the item being bound.
        val watcher = MoneyTextWatcher(this,  item)

        helper?.getView<EditText>(R.id.et_money)?.run {
            this.filters = arrayOf<InputFilter>(InputMoney())
            if (item.money == null) {
                hint = "0"
                setText(null as CharSequence?)
            } else {
                setText("" + item.money)
            }
            // the watcher is only attached while the field has focus
            onFocusChangeListener = MoneyFocusListener(this, item, watcher)
        }


    }

}
