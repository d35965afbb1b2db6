/*
 * Opens SelectSchoolFragment with the current store's province, city and area codes, so that the
 * school list can be narrowed by region.
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity
import com.biz.util.IntentBuilder

class SchoolSelectClickListener(private val entity: StoreListEntity, private val fragment: StoreManageEditNewFragment): View.OnClickListener {
    override fun onClick(it: View?) {
        // The map goes under KEY_VALUE. Any code can be null, and with no current entity the
        // picker still opens with all three codes null.
        IntentBuilder.Builder().putExtra("KEY_VALUE",
            hashMapOf<String, String?>("provinceCode" to fragment.currentStoreListEntity?.provinceCode,
                "cityCode" to fragment.currentStoreListEntity?.cityCode,
                "areaCode" to fragment.currentStoreListEntity?.areaCode
            )
        ).startParentActivity(fragment.activity, SelectSchoolFragment::class.java)
    }
}
