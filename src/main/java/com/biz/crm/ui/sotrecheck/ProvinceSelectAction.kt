/*
 * Runs a two-step province-then-city pick. It loads the level "1" business list and shows it in a
 * list dialog. It then loads the level "2" entries for the chosen province's code and shows a
 * second dialog. Picking a city writes its name to checkSelectTvCity and caches both names in
 * LocationCache.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.http.LocationCache
import com.biz.util.DialogUtil
import rx.functions.Action1
import rx.functions.Action2

internal class ProvinceSelectAction(val fragment: CheckSelectFragment) : (TextView) -> Unit {
    override fun invoke(p1: TextView) {
        fragment.showProgressView()
        fragment.mCommonViewModel?.findBusinessList("1", "", Action1 {
            fragment.dismissProgressView()
            DialogUtil.createListDialog(fragment.baseActivity, "选择省份", "选择市", it, Action2 { selected1, _ ->
                if (selected1 is BussinessEntity) {
                    fragment.showProgressView()
                    // This request is keyed by the first pick's code, so the city list depends on
                    // which province was chosen.
                    fragment.mCommonViewModel?.findBusinessList("2", selected1.code, Action1 {
                        fragment.dismissProgressView()
                        DialogUtil.createListDialog(fragment.baseActivity, "选择市", it, Action2 { selected2, _ ->
                            fragment.dismissProgressView()
                            if (selected2 is BussinessEntity) {
                                fragment.requireView().findViewById<TextView>(R.id.checkSelectTvCity).text = selected2.name
                                // Both names are cached only when the second pick is a
                                // BussinessEntity.
                                LocationCache.getInstance().setTempProvinceName((selected1 as BussinessEntity).name)
                                LocationCache.getInstance().setTempCityName(selected2.name)
                            }
                        })
                    })
                }
            })
        })
    }
}
