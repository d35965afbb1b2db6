/*
 * An empty view model that adds nothing to what CommonViewModel provides.
 */
package com.biz.crm.ui.storemanage

import com.biz.crm.model.CommonViewModel

class StoreManageMapViewModel : CommonViewModel() {
}
