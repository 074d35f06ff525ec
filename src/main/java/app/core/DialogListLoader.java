/*
 * Loads every dialog of the close request's conversation from the dialog repository, appends them
 * to the caller's list and gives that list back to the request. Items already in the list stay
 * ahead of the loaded ones.
 */
package app.core;

import java.util.ArrayList;

public final class DialogListLoader implements Runnable {

    private CloseRequest request;
    private ArrayList<Dialog2> dialogs;

    public DialogListLoader(CloseRequest request, ArrayList<Dialog2> dialogs) {
        this.request = request;
        this.dialogs = dialogs;
    }

    @Override
    public final void run() {
        CloseRequest request = this.request;
        ArrayList dialog = this.dialogs;
        DialogManager repo = SdkInstance.getInstance().messaging.dialogRepo;
        String conversationId = request.conversationId;
        AsyncTask2<ArrayList<Dialog2>> dialogListLoaderTask = new AsyncTask2<>(() -> repo.loadDialogs(conversationId));
        // Blocks until the load task completes, so setDialogs always sees the loaded dialogs.
        ArrayList dialogs = (ArrayList) dialogListLoaderTask.future.get();
        dialog.addAll(dialogs);
        request.setDialogs(dialog);
    }
}
