/*
 * Activity bound to one view model. initViewModel creates or reuses the activity's instance of the
 * given class in mViewModel and shows each message from its error LiveData through error.
 */
package com.biz.base;

import android.arch.lifecycle.ViewModelProviders;

public class BaseLiveDataActivity<VM extends BaseViewModel> extends BaseActivity {

    protected VM mViewModel;

    protected void initViewModel(Class<VM> cls) {
        mViewModel = ViewModelProviders.of(this).get(cls);
        mViewModel.error.observe(this, this::error);
    }
}
