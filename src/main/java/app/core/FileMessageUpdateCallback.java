/*
 * Result callback for the dialog-id update started by
 * AbstractSendFileCommand.updateMessageDialogId; on completion it calls the command's
 * onFileMessageUpdated, which notifies its listener.
 */
package app.core;

public final class FileMessageUpdateCallback implements AsyncTask2.ResultCallback<Void> {
    private AbstractSendFileCommand command;

    public FileMessageUpdateCallback(AbstractSendFileCommand command) {
        this.command = command;
    }

    @Override
    public final void onResult(Void aVoid) {
        AbstractSendFileCommand command = this.command;
        command.onFileMessageUpdated();
    }
}
