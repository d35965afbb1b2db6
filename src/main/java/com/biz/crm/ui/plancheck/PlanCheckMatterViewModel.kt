/*
 * Issues the visit-progress and terminal-coordinate requests through PlanCheckModel and publishes
 * the results as LiveData. Failed responses go to sendError. The fragment must set isCheckXF
 * before calling getVisitProgress.
 */
package com.biz.crm.ui.plancheck

import android.arch.lifecycle.MutableLiveData

import com.biz.crm.entity.PlanCheckMatterEntity
import com.biz.crm.entity.TerminalCoordinate
import com.biz.crm.model.CommonViewModel
import com.biz.crm.model.PlanCheckModel

import rx.functions.Action1

class PlanCheckMatterViewModel : CommonViewModel() {
	/**
	 * Entries, and the list itself, may be null.
	 */
	var ownFreesignConfigList = MutableLiveData<List<PlanCheckMatterEntity?>?>()

	fun getVisitProgress(visitId: String, menuType: String? = "") {
		// isCheckXF true sends type "1", and false sends "4".
		submitRequest(PlanCheckModel.getVisitProgress(if(isCheckXF) "1" else "4", visitId, menuType), Action1 {
			if (it.isOk)
				// postValue allows delivery from the callback thread.
				ownFreesignConfigList.postValue(it.obj)
			else
				sendError(it)
		})
	}

	val terminalCoordinate = MutableLiveData<TerminalCoordinate?>()

	var isCheckXF: Boolean = false

	fun getTerminalCoordinate(clientId: String) {
		submitRequest(PlanCheckModel.getTerminalCoordinate(clientId), Action1 {
			if (it.isOk)
				terminalCoordinate.postValue(it.obj)
			else {
				// Posting null on failure clears any coordinate that observers still hold.
				terminalCoordinate.postValue(null)
				sendError(it)
			}
		})
	}
}
