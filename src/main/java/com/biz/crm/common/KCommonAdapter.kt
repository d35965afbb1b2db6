/*
 * Adapter that binds each row through a lambda: addBindView stores the lambda and returns the
 * adapter for chaining, and convert passes the holder and item to it.
 */
package com.biz.crm.common

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class KCommonAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {
    private var mConvertable: ((holder: BaseViewHolder, item: T) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: T) {
        // Rows stay unbound until a binder is set.
        mConvertable?.invoke(helper, item)
    }

    fun addBindView(itemBind: (BaseViewHolder, T) -> Unit): KCommonAdapter<T> {
        mConvertable = itemBind
        return this
    }

    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
    }
}
