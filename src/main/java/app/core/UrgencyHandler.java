/*
 * Each public action opens an OK/Cancel confirmation through confirm, and only OK runs its action.
 * The urgency actions send an UrgencyRequest with URGENT or NORMAL over the shared socket.
 * Resolving looks up the brand's conversation in the store and runs ResolveConversationCommand.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.evdedex.api.response.types.TTRType;

import org.banksa.bank.R;

/**
 * The conversation menu's actions: marking the conversation urgent or normal again, and resolving
 * it. Each asks first; the server's change of the conversation then reaches the screen.
 */
public final class UrgencyHandler {
    private final ConsumerState consumerState;

    public UrgencyHandler(ConsumerState consumerState) {
        this.consumerState = consumerState;
    }

    public void markUrgent(Activity activity, String conversationId, String brandId) {
        confirm(activity, R.string.lp_urgent_dialog_title, R.string.lp_urgent_dialog_message,
                () -> SocketManager.getInstance().send(new UrgencyRequest(brandId, conversationId, TTRType.URGENT)));
    }

    public void dismissUrgent(Activity activity, String conversationId, String brandId) {
        confirm(activity, R.string.lp_dismiss_urgent_dialog_title, R.string.lp_dismiss_urgent_dialog_message,
                () -> SocketManager.getInstance().send(new UrgencyRequest(brandId, conversationId, TTRType.NORMAL)));
    }

    /** Resolves the brand's conversation (ResolveConversationCommand: only an open one). */
    public void resolveConversation(Activity activity, String brandId) {
        confirm(activity, R.string.lp_resolve_dialog_title, R.string.lp_resolve_dialog_message, () -> {
            // Looked up when OK is pressed, not when the dialog opens, so the conversation current
            // at that moment is the one resolved.
            ConversationRecord conversation = consumerState.conversationStore.getConversation(brandId);
            new ResolveConversationCommand(consumerState.conversationStore, conversation.conversationId, brandId).execute();
        });
    }

    /** The title of the chat's dialogs: the text in the dialog title's size. */
    public static View createTitleView(Activity activity, int titleRes) {
        TextView title = new TextView(activity);
        // 20dp converted to pixels for this screen's density, e.g. 50 px at a density of 2.5; it
        // is applied left, top and right, with no bottom padding, so the message sits close under
        // the title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        title.setPadding(padding, padding, padding, 0);
        // Sized in sp, so the title also follows the user's font size setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setText(titleRes);
        return title;
    }

    private static void confirm(Activity activity, int titleRes, int messageRes, Runnable action) {
        // The shared style and title view give every confirmation the same look; the negative
        // button has no listener, so Cancel only dismisses the dialog.
        new AlertDialog.Builder(activity, R.style.LpAlertDialogCustom)
                .setCustomTitle(createTitleView(activity, titleRes))
                .setMessage(messageRes)
                .setPositiveButton(R.string.lp_ok, (dialog, which) -> action.run())
                .setNegativeButton(R.string.lp_cancel, null)
                .show();
    }
}
