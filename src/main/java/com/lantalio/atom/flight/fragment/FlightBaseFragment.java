package com.lantalio.atom.flight.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.BaseFragment;

/**
 * Base of the program's fragments: layout inflation, the host's title bar and back presses.
 */
public class FlightBaseFragment extends BaseFragment {

    protected View inflateView(LayoutInflater inflater, ViewGroup container, int layoutId) {
        return inflater.inflate(layoutId, container, false);
    }

    protected void setTitleBar(String title, boolean showBack) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitleBar(title, showBack);
        }
    }

    /**
     * The host hands its back press here first; true when the fragment has taken it.
     */
    public boolean onBackPressed() {
        return false;
    }
}
