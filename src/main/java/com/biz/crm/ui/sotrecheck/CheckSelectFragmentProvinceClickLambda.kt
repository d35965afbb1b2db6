/*
 * Two-step picker: it loads a first list through the shared view model and shows it in a list
 * dialog, then loads the children of the picked item and shows them in a second dialog. The final
 * pick updates the city text view and stores both names in the LocationCache singleton. A progress
 * view is shown before each request and dismissed when that request's callback runs.
 */
package com.biz.crm.ui.sotrecheck

import android.widget.TextView
import com.biz.crm.R
import com.biz.crm.entity.BussinessEntity
import com.biz.http.LocationCache
import com.biz.util.DialogUtil
import rx.functions.Action2

/**
 * Lets the user pick a province and then one of its cities.
 */
internal final class CheckSelectFragmentProvinceClickLambda(
		 private val fragment: com.biz.crm.ui.sotrecheck.CheckSelectFragment, ) : kotlin.jvm.functions.Function1<android.widget.TextView, kotlin.Unit> {
		override fun invoke(view: android.widget.TextView): Unit {
				fragment.showProgressView()
				// If mCommonViewModel is null, no request is sent and the progress view shown
				// above is never dismissed.
				fragment.mCommonViewModel?.findBusinessList("1", "") { items ->
                    fragment.dismissProgressView()
                    DialogUtil.createListDialog(
                        fragment.baseActivity,
                        "选择省份",
                        "选择市",
                        items,
                        Action2 { company, _ ->
                            if (company is BussinessEntity) {
                                fragment.showProgressView()
                                // This request passes "2" with the picked item's code, where the
                                // first request passed "1" with an empty code.
                                fragment.mCommonViewModel?.findBusinessList("2", company.code) { children ->
                                    fragment.dismissProgressView()
                                    DialogUtil.createListDialog(
                                        fragment.baseActivity,
                                        "选择市",
                                        children,
                                        Action2 { city, _ ->
                                            fragment.dismissProgressView()
                                            // Names are written only when both picks are
                                            // BussinessEntity instances.
                                            if (city is BussinessEntity) {
                                                fragment.requireView().findViewById<TextView>(R.id.checkSelectTvCity).text =
                                                    city.name
                                                LocationCache.getInstance()
                                                    .tempProvinceName = company.name
                                                LocationCache.getInstance().tempCityName = city.name
                                            }
                                        })
                                }
                            }
                        })
                }
	}
}
