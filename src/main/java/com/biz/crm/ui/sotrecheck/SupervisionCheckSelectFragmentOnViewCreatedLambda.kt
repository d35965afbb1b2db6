/*
 * Lets the user pick a province and then a city through two chained list dialogs, each filled by a
 * findBusinessList request that runs behind the fragment's progress view. Choosing a province
 * starts a second request keyed by that province's code. Choosing a city writes its name into
 * checkSelectTvCity, stores the province and city names in LocationCache's temporary fields, and
 * passes them to the fragment's setProvince and setCity.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.entity.Selectable
import com.biz.http.LocationCache
import com.biz.util.DialogUtil
import rx.functions.Action1
import rx.functions.Action2

/**
 * 城市选择
 */
internal class SupervisionCheckSelectFragmentOnViewCreatedLambda(
    private val fragment: SupervisionCheckSelectFragment
) : (TextView?) -> Unit {

    override fun invoke(view: TextView?) {
        fragment.showProgressView()
        val mCommonViewModel = fragment.mCommonViewModel
        // The first request passes "1" and an empty code, and its result fills the province
        // dialog.
        mCommonViewModel?.findBusinessList("1", "", Action1 { provinces ->
            fragment.dismissProgressView()
            DialogUtil.createListDialog(fragment.baseActivity, "选择省份", "选择市",
                provinces,
                Action2 { selectable, integer ->
                    if (selectable is BussinessEntity) {
                        fragment.showProgressView()
                        val mCommonViewModel1 = fragment!!.mCommonViewModel
                        // The second request passes "2" and the chosen province's code, so the
                        // cities listed depend on that province.
                        mCommonViewModel1?.findBusinessList("2", selectable.code,
                            Action1 { cities ->
                                fragment.dismissProgressView()
                                DialogUtil.createListDialog(fragment.baseActivity, "选择市",
                                    cities as MutableList<Selectable>,
                                    Action2 { city, integer ->
                                        fragment.dismissProgressView()
                                        // A pick that is not a BussinessEntity is ignored, leaving
                                        // the city text and the cached names unchanged.
                                        if (city is BussinessEntity) {
                                            fragment!!.requireView().findViewById<TextView>(R.id.checkSelectTvCity)!!
                                                .text = city.name
                                            // selectable is still the province captured from the
                                            // outer dialog, so the province and city are always
                                            // stored as a matching pair.
                                            LocationCache.getInstance().setTempProvinceName((selectable as BussinessEntity).name)
                                            LocationCache.getInstance().setTempCityName(city.name)
                                            fragment!!.province = (selectable as BussinessEntity).name
                                            fragment!!.city = city.name
                                        }
                                    })
                            })
                    }
                })
        })
    }
}
