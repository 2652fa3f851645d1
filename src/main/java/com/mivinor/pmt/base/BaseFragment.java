/*
 * Base fragment that forwards toasts, loading state and UI-thread work to its host BaseActivity,
 * and does nothing while detached. Each instance has a fixed UID, used by
 * BaseActivity.findFragmentByContainerUID. It also reports its own destruction to one listener.
 */
package com.mivinor.pmt.base;

import androidx.fragment.app.Fragment;

import com.mivinor.pmt.common.ToastUtil;
import ui.input.MessageDisplay;
import com.mivinor.pmt.widget.MessageDialogFragment;
import com.mivinor.pmt.widget.MessageDialogFragment.OnDialogButtonClickListener;

public class BaseFragment extends Fragment implements MessageDisplay {

    /**
     * Builds the tag from the instance's toString with a leading underscore; it is computed once,
     * when the instance is created.
     */
    public static String generateTag(BaseFragment fragment) {
        return "_" + fragment.toString();
    }

    private final String fragmentTag = generateTag(this);
    private OnDestroyListener destroyListener;
    private boolean resumed;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (destroyListener != null) {
            destroyListener.onFragmentDestroy(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, isUnavailable() returns true; nothing in this class sets it
        // back to false.
        resumed = true;
    }

    @Override
    public void showMessage(CharSequence message) {
        // No toast while getActivity() returns null.
        if (getActivity() != null) {
            ToastUtil.showMessage(getActivity(), message);
        }
    }

    @Override
    public void showMessage(int resId) {
        if (getActivity() != null) {
            ToastUtil.showMessage(getActivity(), resId);
        }
    }

    public BaseActivity getBaseActivity() {
        // Casts the host, so a fragment hosted by an activity that is not a BaseActivity throws
        // ClassCastException here.
        return (getActivity() == null ? null : (BaseActivity) getActivity());
    }

    /**
     * Drops the runnable silently when the fragment has no host activity.
     */
    protected final void runOnUiThread(Runnable r) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.runOnUiThread(r);
        }
    }

    public void setOnDestroyListener(OnDestroyListener listener) {
        this.destroyListener = listener;
    }

    public final String getUID() {
        return fragmentTag;
    }

    protected final static MessageDialogFragment buildConfirmDlg(
            String title, String message,
            String positiveText, OnDialogButtonClickListener positiveListener,
            String negativeText, OnDialogButtonClickListener negativeListener) {
        return BaseActivity.buildConfirmDlg(title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public void showLoading() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showLoading();
        }
    }

    public void hideLoading() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * Callbacks such as LocationFetcher's check this to drop results that arrive after the view is
     * gone.
     */
    protected final boolean isUnavailable() {
        return resumed;
    }

    public static interface OnDestroyListener {
        void onFragmentDestroy(BaseFragment fragment);
    }
}
