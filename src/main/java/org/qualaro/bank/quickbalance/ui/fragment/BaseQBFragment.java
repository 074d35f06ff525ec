package org.qualaro.bank.quickbalance.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the quick balance fragments: hostActivity() is the host activity (the fragment must be
 * attached) and appString() a string of the app.
 */
public abstract class BaseQBFragment extends Fragment {

    public final FragmentActivity hostActivity() {
        return requireActivity();
    }

    public final String appString(int resId) {
        return getString(resId);
    }
}
