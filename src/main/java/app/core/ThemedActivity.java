package app.core;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

/**
 * AppCompat base of the app's screens, with the toolbar, action bar, lifecycle and fragment
 * manager under the names the screens use.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    /** Makes the toolbar this screen's action bar. */
    public void attachToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** The action bar, or null when the screen has none. */
    public ActionBarHelper getActionBarHelper() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null ? new ActionBarHelper(actionBar) : null;
    }

    public Lifecycle getActivityLifecycle() {
        return getLifecycle();
    }

    public FragmentManager getLifecycleHolder() {
        return getSupportFragmentManager();
    }

    public FragmentManager getFragmentHost() {
        return getSupportFragmentManager();
    }
}
