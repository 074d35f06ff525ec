package app.core;

import android.view.View;

/**
 * Base of the app's click listeners; each one handles the click in onClick.
 */
public abstract class ClickHandler implements View.OnClickListener {
}
