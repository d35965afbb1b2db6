/*
 * Turns a dictionary entry into its dictValue text for list display.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.crm.entity.DictBean

object MultiPointDisplayDictValueMapper: (DictBean) -> CharSequence {

    override fun invoke(dictBean: DictBean): CharSequence {
        return dictBean.dictValue
    }

}
