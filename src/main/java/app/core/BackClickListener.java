/*
 * Click listener that turns any click into the activity's onBackPressed, so the conversation
 * fragment gets the first chance to handle back.
 */
package app.core;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    private ConversationActivity2 activity;

    public BackClickListener(ConversationActivity2 activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
