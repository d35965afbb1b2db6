/*
 * Holds the current user as LiveData for the home screen to observe.
 */
package com.biz.crm.ui.home

import android.arch.lifecycle.MutableLiveData
import com.biz.base.BaseViewModel
import com.biz.crm.entity.UserEntity

class MainViewModel : BaseViewModel() {

    val userLiveData = MutableLiveData<UserEntity>()
}
