/*
 * Replaces the conversation toolbar with the caption-preview toolbar showing the given title;
 * ConversationActivity2.showCaptionPreview posts it to the UI thread. It makes the caption toolbar
 * the support action bar, so the up arrow and options menu follow it, and its navigation click
 * calls onBackPressed.
 */
package app.core;

import android.view.View;

public final class CaptionPreviewTask implements Runnable {

    private ConversationActivity2 activity;
    private String caption;

    public CaptionPreviewTask(ConversationActivity2 activity, String caption) {
        this.activity = activity;
        this.caption = caption;
    }

    @Override
    public final void run() {
        activity.conversationToolBar.setVisibility(View.GONE);
        activity.captionToolBar.setVisibility(View.VISIBLE);
        activity.captionToolBar.setTitle(caption);
        // From here the action bar is the caption toolbar until setupToolBars makes the
        // conversation toolbar the action bar again.
        activity.setSupportActionBar(activity.captionToolBar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            activity.getSupportActionBar().invalidateOptionsMenu();
        }
        activity.captionToolBar.setNavigationOnClickListener(new BackClickListener(activity));
    }
}
