/*
 * Its class body is empty, so it only inherits from CommonViewModel.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.model.CommonViewModel

class LocationViewModel : CommonViewModel() {

}
