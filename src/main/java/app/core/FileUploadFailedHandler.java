package app.core;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.banksa.bank.R;

/** A file the consumer sent could not be uploaded: the conversation says so. */
public final class FileUploadFailedHandler implements EventBus2.EventListener2 {
    private final ConversationFragment fragment;

    public FileUploadFailedHandler(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), R.string.lpmessaging_general_error_message, Toast.LENGTH_LONG).show();
        }
    }
}
