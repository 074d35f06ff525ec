package app.core;

/**
 * What the conversation's child screens (feedback, secured form, appointment scheduler) ask of
 * the conversation screen.
 */
public interface ConversationActions {
    void publishRating(int rating, int scale);

    void onFeedbackResult(String url, int returnCode);

    void showFeedbackFragment();

    void onFormClosed();

    void onCsatClosed();

    void onCsatSlideOut();

    void onAppointmentSchedulerClosed();

    void setReadOnly(boolean readOnly);
}
