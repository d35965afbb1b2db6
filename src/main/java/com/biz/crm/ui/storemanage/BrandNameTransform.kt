/*
 * joinToString transform that shows a brand by its title.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.entity.BrandChooseEntity

object BrandNameTransform : (BrandChooseEntity) -> CharSequence {
    override fun invoke(brand: BrandChooseEntity): CharSequence = brand.getTitle()
}
