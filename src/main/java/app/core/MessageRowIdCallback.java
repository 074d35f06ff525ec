/*
 * Result callback bound to a SendCommand; it receives a message row id, and onResult reads the
 * command's commandCallback.
 */
package app.core;

public final class MessageRowIdCallback implements AsyncTask2.ResultCallback<Long> {
    private SendCommand command;

    @Override
    public final void onResult(Long rowId) {
        BaseCommand command = this.command;
        CommandCallback commandCallback = command.commandCallback;
    }

    public MessageRowIdCallback(SendCommand command) {
        this.command = command;
    }
}
