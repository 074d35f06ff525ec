package app.core;

import android.content.Context;
import android.content.Intent;

/** A secured form's URL is ready (extra "url"): the conversation opens the form. */
public final class FormUrlReceiverHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public FormUrlReceiverHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.openSecureForm(intent.getStringExtra("url"));
    }
}
