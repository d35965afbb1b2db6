/*
 * View-model fragment that loads its data only once the user can see it. lazyLoad runs after the
 * view is set up, when the fragment is resumed and visible (a pager page being selected counts),
 * for as long as hasLoaded is false; subclasses set it through setHasLoaded once data arrived.
 */
package com.biz.base;

public class BaseLazyFragment<VM extends BaseViewModel> extends BaseLiveDataFragment<VM> {

    protected boolean hasLoaded;

    public void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    /**
     * Loads the fragment's data; nothing by default.
     */
    public void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (!hasLoaded && isResumed() && getUserVisibleHint() && getView() != null) {
            lazyLoad();
        }
    }
}
