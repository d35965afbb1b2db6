/*
 * On click, opens SelectSchoolFragment through the parent activity, passing the owner's current
 * province, city and area codes together as one serializable map under "KEY_VALUE".
 */
package com.biz.crm.ui.storemanage

import android.view.View
import com.biz.crm.entity.StoreListEntity
import com.biz.util.IntentBuilder
import java.io.Serializable

private class SelectSchoolClickListener(private val entity: StoreListEntity, private val owner: StoreManageEditNewFragment) :
    View.OnClickListener {
    override fun onClick(it: View) {
        IntentBuilder.Builder()
            .putExtra(
                "KEY_VALUE", hashMapOf(
                    "provinceCode" to (owner.currentStoreListEntity?.provinceCode),
                    "cityCode" to (owner.currentStoreListEntity?.cityCode),
                    "areaCode" to (owner.currentStoreListEntity?.areaCode)
                ) as Serializable
            )
            .startParentActivity(owner.activity, SelectSchoolFragment::class.java)
    }

}
