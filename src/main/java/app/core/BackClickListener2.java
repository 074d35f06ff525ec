/*
 * Routes a view click into the bound activity's onBackPressed, so the button behaves like the
 * system back key.
 */
package app.core;

import android.view.View;

public final class BackClickListener2 implements View.OnClickListener {
    private ConversationActivity2 activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    public BackClickListener2(ConversationActivity2 activity) {
        super();
        this.activity = activity;
    }
}
