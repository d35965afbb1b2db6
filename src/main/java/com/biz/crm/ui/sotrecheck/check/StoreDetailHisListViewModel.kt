/*
 * Declares a view model subclass that adds nothing to BaseViewModel's behavior.
 */
package com.biz.crm.ui.sotrecheck.check

import com.biz.base.BaseViewModel

class StoreDetailHisListViewModel : BaseViewModel() {

}
