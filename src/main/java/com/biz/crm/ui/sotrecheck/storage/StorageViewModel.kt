/*
 * A view model adding no members, so everything comes from CommonViewModel.
 */
package com.biz.crm.ui.sotrecheck.storage

import com.biz.crm.model.CommonViewModel

class StorageViewModel : CommonViewModel()
