/*
 * Base for the module fragments. The view is inflated from the subclass's layout id, back presses
 * are reported unhandled unless a subclass overrides that, and hiding calls the onViewHidden hook.
 * Helpers expose the task callback, check whether the fragment is still usable, and forward a
 * title bar to a BaseActivity host.
 */
package com.lantalio.atom.flight.portable.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.view.TitleBarItem;

/**
 * Fragment base of the module pages: inflates getLayoutId(), lets the host hand on back presses and
 * sets the host's title bar.
 */
public abstract class PartialFeatureFragmentBase extends BaseFragment {

    protected abstract int getLayoutId();

    public PatchTaskCallback getTaskCallback() {
        return taskCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /** true when the back press was handled. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding triggers the hook; showing the fragment again calls nothing here.
        if (hidden) {
            onViewHidden();
        }
    }

    protected void onViewHidden() {
    }

    public boolean isFragmentAlive() {
        // Rules out each state in which UI work would fail: detached, not added, being removed, or
        // a finishing host.
        return getActivity() != null && isAdded() && !isRemoving() && !getActivity().isFinishing();
    }

    public void setTitleBar(String title, boolean showBack, TitleBarItem[] items) {
        // Hosts that are not a BaseActivity get no title bar.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitleBar(title, showBack, items);
        }
    }
}
