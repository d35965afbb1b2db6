/*
 * Records each typed display-unit value in the view model, parsed as a double and keyed by the
 * entity's dict code.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.crm.entity.BrewingShelvesItemsEntity
import com.biz.util.Utils

import rx.functions.Action1

/**
 * 用户输入单位
 */
class DisplayUnitInputAction(
    private val entity: BrewingShelvesItemsEntity, private val fragment: BrewingCheckFragment
) : Action1<String> {
    override fun call(s: String) {
        fragment.mViewModel.putDisplayUnit(entity.dictCode.orEmpty(), Utils.getDouble(s))
    }
}
