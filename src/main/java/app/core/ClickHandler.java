package app.core;

import android.view.View;

/**
 * Base of the app's click listeners; each one handles the click in onClick or in onViewClicked.
 */
public abstract class ClickHandler implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }

    /** Handles the click for listeners that do not override onClick. */
    public void onViewClicked(View v) {
    }
}
