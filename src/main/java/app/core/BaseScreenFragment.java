/*
 * Base fragment that gets its view from the subclass's createContentView and reports each
 * lifecycle step to ActivityTracker before passing it to Fragment: 0 for start, 1 for resume, 2
 * for pause and 3 for stop.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseScreenFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built, so createContentView is not called and the
        // fragment has no view.
        if (container == null)
        {
            return null;
        }
        return createContentView();
    }

    protected abstract View createContentView();

    @Override
    public void onPause()
    {
        ActivityTracker.track(this, 2);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        ActivityTracker.track(this, 3);
        super.onStop();
    }


    @Override
    public void onStart()
    {
        ActivityTracker.track(this, 0);
        super.onStart();
    }

    @Override
    public void onResume()
    {
        ActivityTracker.track(this, 1);
        super.onResume();
    }


}
