/*
 * Maps each dictionary entry to its dictValue for display.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.crm.entity.DictBean

object CPositionFormDictValueMapper: (DictBean) -> CharSequence {

    override fun invoke(dictBean: DictBean): CharSequence {
        return dictBean.dictValue
    }

}
