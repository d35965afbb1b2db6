/*
 * Supplies a callback that does nothing when it is invoked.
 */
package com.biz.crm.ui.storemanage

internal object StoreManageEditNewFragmentOnToolbarRightClicked1 : () -> Unit {

    override fun invoke() {

    }

}
