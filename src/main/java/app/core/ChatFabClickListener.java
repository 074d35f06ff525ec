package app.core;

import android.view.View;

import org.qualaro.bank.felix.activity.ConnectCategoriesActivity;

/** The Connect chat button: starts the chat again for the screen on top. */
public final class ChatFabClickListener implements View.OnClickListener {
    private final ConnectCategoriesActivity activity;

    public ChatFabClickListener(ConnectCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ConnectCategoriesActivity.refreshCurrentFragment(activity);
    }
}
