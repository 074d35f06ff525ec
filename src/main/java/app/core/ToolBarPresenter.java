package app.core;

/** What the conversation toolbar's buttons act on (the screen shown under it, such as the feedback). */
public interface ToolBarPresenter {

    /** The toolbar's action button. */
    void onAction();

    /** The toolbar's dismiss (navigation) button. */
    void onDismiss();
}
