package app.core;

import androidx.fragment.app.FragmentManager;

/**
 * A screen that hosts steps as fragments, such as the logon screen.
 */
public abstract class HostActivity extends BaseActivity {

    /** The fragment manager the hosted steps and their sheets use. */
    public FragmentManager getActivityLifecycleHolder() {
        return getSupportFragmentManager();
    }
}
