package app.core;

import androidx.fragment.app.Fragment;

/**
 * The app's screens that activities show as fragments.
 */
public abstract class BaseFragment extends Fragment {
}
