package app.core;

import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;

/**
 * Looks up whether the closed conversation goes on with an open post-survey dialog (true), in
 * which case the survey takes the place of the feedback screen.
 */
public final class ConversationUpdateTask implements AsyncTask2.Worker<Boolean> {
    private final DialogManager dialogs;
    private final String conversationId;

    public ConversationUpdateTask(DialogManager dialogs, String conversationId) {
        this.dialogs = dialogs;
        this.conversationId = conversationId;
    }

    @Override
    public Boolean execute() {
        for (Dialog2 dialog : dialogs.loadDialogs(conversationId)) {
            if (dialog.dialogType == DialogType.POST_SURVEY && dialog.state != DialogState.CLOSE) {
                return true;
            }
        }
        return false;
    }
}
