/*
 * Click listener with the same effect as BackClickListener: any click calls the activity's
 * onBackPressed, so the fragment handles back first.
 */
package app.core;

import android.view.View;

public final class CaptionBackListener implements View.OnClickListener {
    private ConversationActivity2 activity;

    public CaptionBackListener(ConversationActivity2 activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
