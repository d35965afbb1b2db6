/*
 * Fragment bound to a view model. initViewModel puts this fragment's instance of the class, under
 * an optional key, in mViewModel. registerViewModel hands out further view models, either this
 * fragment's own (isSingle) or the one shared by every fragment of the host activity. The error
 * LiveData of each of them is shown through error.
 */
package com.biz.base;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;

public class BaseLiveDataFragment<VM extends BaseViewModel> extends BaseFragment {

    public VM mViewModel;

    protected void initViewModel(Class<VM> cls) {
        initViewModel(cls, cls.getName());
    }

    protected void initViewModel(Class<VM> cls, String key) {
        mViewModel = ViewModelProviders.of(this).get(key, cls);
        mViewModel.error.observe(this, this::error);
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls) {
        return registerViewModel(cls, cls.getName(), true, true);
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, boolean isSingle) {
        return registerViewModel(cls, cls.getName(), isSingle, true);
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, boolean isSingle, boolean observeError) {
        return registerViewModel(cls, cls.getName(), isSingle, observeError);
    }

    public <T extends BaseViewModel> T registerViewModel(Class<T> cls, String key, boolean isSingle) {
        return registerViewModel(cls, key, isSingle, true);
    }

    /**
     * isSingle keeps the view model to this fragment; otherwise it belongs to the host activity,
     * so fragments of one screen share it (HomeFragment and MineFragment share MainViewModel).
     */
    private <T extends BaseViewModel> T registerViewModel(Class<T> cls, String key, boolean isSingle,
                                                          boolean observeError) {
        ViewModelProvider provider = isSingle || getActivity() == null
                ? ViewModelProviders.of(this) : ViewModelProviders.of(getActivity());
        T viewModel = provider.get(key, cls);
        if (observeError) {
            viewModel.error.observe(this, this::error);
        }
        return viewModel;
    }
}
