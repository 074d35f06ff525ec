package app.core;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * The activity this dialog is attached to; fails when it is not attached.
     */
    public final FragmentActivity getHostActivity() {
        return requireActivity();
    }
}
