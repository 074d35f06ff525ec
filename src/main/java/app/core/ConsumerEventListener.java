/*
 * Callback contract with three methods that take ConsumerInfo values or an AuthFailureInfo.
 */
package app.core;

public interface ConsumerEventListener {
    void onConversationStateChanged(ConsumerInfo consumerInfo);

    void onEventReceived(AuthFailureInfo authFailureInfo);

    void onConversationUpdated(ConsumerInfo consumerInfo, ConsumerInfo consumerInfo2);
}
