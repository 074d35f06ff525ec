/*
 * Receives the four picture-in-picture control actions, and ending a call also receives the dialog
 * id.
 */
package app.core;

public interface PipActionListener {
    void onEndCall(String dialogId);

    void onFlipCamera();

    void onMuteMic();

    void onMuteVideo();
}
