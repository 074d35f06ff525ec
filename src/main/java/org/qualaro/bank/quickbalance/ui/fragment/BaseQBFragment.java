package org.qualaro.bank.quickbalance.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the quick balance fragments: p() is the host activity (the fragment must be attached)
 * and d() a string of the app.
 */
public abstract class BaseQBFragment extends Fragment {

    public final FragmentActivity p() {
        return requireActivity();
    }

    public final String d(int resId) {
        return getString(resId);
    }
}
