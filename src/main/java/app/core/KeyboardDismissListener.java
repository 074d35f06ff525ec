/*
 * Navigation click handler for the conversation toolbar: it hides the soft keyboard for the
 * clicked view's window, then runs the activity's back handling, so the fragment gets the first
 * chance to handle back.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardDismissListener implements View.OnClickListener {
    private ConversationActivity2 activity;

    public KeyboardDismissListener(ConversationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        activity.onBackPressed();
    }
}
