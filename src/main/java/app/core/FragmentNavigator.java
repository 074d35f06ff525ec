package app.core;

import androidx.fragment.app.Fragment;

/**
 * Moves a host screen to another of its steps.
 */
public interface FragmentNavigator {
    void navigateTo(Class<? extends Fragment> fragmentClass);
}
