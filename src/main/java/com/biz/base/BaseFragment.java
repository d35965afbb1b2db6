/*
 * Base fragment of the app. It reaches its host through getBaseActivity and getIntent, and uses a
 * toolbar for title and right action: R.id.toolbar in its own view when the layout has one,
 * otherwise the host activity's. Progress and toasts go through the host BaseActivity. While its
 * view exists it is registered on EventBus when it declares any @Subscribe method.
 */
package com.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.biz.http.R;
import com.tbruyelle.rxpermissions.RxPermissions;

public class BaseFragment extends Fragment {

    protected Toolbar mToolbar;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = findToolbar(view);
        BaseActivity.registerEventBus(this);
    }

    @Override
    public void onDestroyView() {
        BaseActivity.unregisterEventBus(this);
        mToolbar = null;
        super.onDestroyView();
    }

    private Toolbar findToolbar(View root) {
        View view = root == null ? null : root.findViewById(R.id.toolbar);
        if (view == null && getActivity() != null) {
            view = getActivity().findViewById(R.id.toolbar);
        }
        return view instanceof Toolbar ? (Toolbar) view : null;
    }

    public Toolbar getToolbar() {
        if (mToolbar == null) {
            mToolbar = findToolbar(getView());
        }
        return mToolbar;
    }

    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * The host activity's intent; in FragmentParentActivity it carries the extras given to
     * IntentBuilder.
     */
    public Intent getIntent() {
        return getActivity() == null ? null : getActivity().getIntent();
    }

    public <T extends View> T findViewById(int id) {
        return getView() == null ? null : getView().<T>findViewById(id);
    }

    /**
     * The fragment's view; throws when it has none (before onCreateView or after onDestroyView).
     */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public CharSequence getTitle() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            return toolbar.getTitle();
        }
        return getActivity() == null ? null : getActivity().getTitle();
    }

    public void setTitle(CharSequence title) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        } else if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void setTitle(int resId) {
        setTitle(getText(resId));
    }

    public void setToolbarRightText(String text) {
        TextView right = BaseActivity.toolbarRightView(getToolbar());
        if (right != null) {
            right.setText(text);
            right.setOnClickListener(v -> onToolbarRightClicked());
        }
    }

    public void setToolbarRightImageRes(int resId) {
        TextView right = BaseActivity.toolbarRightView(getToolbar());
        if (right != null) {
            right.setText(null);
            right.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            right.setOnClickListener(v -> onToolbarRightClicked());
        }
    }

    /**
     * Called when the toolbar's right view set up by this fragment is tapped; nothing by default.
     */
    protected void onToolbarRightClicked() {
    }

    public void showProgressView() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgressView();
        }
    }

    public void dismissProgressView() {
        if (getBaseActivity() != null) {
            getBaseActivity().dismissProgressView();
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            showProgressView();
        } else {
            dismissProgressView();
        }
    }

    public void showToast(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(msg);
        }
    }

    /**
     * Shows the message as a Snackbar on the given view, or as a toast without one.
     */
    public void showToast(View view, String msg) {
        if (view == null) {
            showToast(msg);
        } else if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(view, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    public RxPermissions getRxPermission() {
        return getBaseActivity() == null ? null : getBaseActivity().getRxPermission();
    }

    /**
     * Shows an error message, for example one sent by a view model, and hides the progress dialog.
     */
    public void error(String msg) {
        dismissProgressView();
        showToast(msg);
    }

    public int getColor(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    public void hideKeyboard() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideKeyboard();
        }
    }

    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
