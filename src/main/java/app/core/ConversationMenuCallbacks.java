package app.core;

/** The attachment menu's choices. */
public interface ConversationMenuCallbacks {
    void onCameraSelected();

    void openPhotoPicker();

    void openDocumentPicker();
}
