/*
 * Receives the post-survey lookup's answer and, on the main thread, adds a FeedbackFragment to the
 * conversation fragment's child container with a back-stack entry. It then turns off message
 * input, puts the host toolbar into feedback mode and tells the callback dispatcher that the
 * feedback screen launched. The tag "FeedbackFragment" is used both to add the screen and to look
 * it up, so a repeated result does not stack a second feedback screen.
 */
package app.core;

import androidx.fragment.app.FragmentTransaction;

import com.evdedex.infra.Infra;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;

import org.banksa.bank.R;

/**
 * Once the closed conversation is known to have no post survey, the feedback (CSAT) screen opens
 * over the conversation for its agent (the host is told: LP_ON_CSAT_LAUNCHED_INTENT_ACTION); the input
 * stays off until the feedback screen goes.
 */
public final class CsatConversationHandler implements AsyncTask2.ResultCallback<Boolean> {
    private final ConversationFragment fragment;
    private final String agentId;
    private final String conversationId;

    public CsatConversationHandler(ConversationFragment fragment, String agentId, ConsumerState consumerState, String conversationId) {
        this.fragment = fragment;
        this.agentId = agentId;
        this.conversationId = conversationId;
    }

    @Override
    public void onResult(Boolean hasPostSurvey) {
        Infra.instance.postOnMainThread(() -> {
            // Returns early when a survey exists, when the fragment is detached and its child
            // manager cannot be used, or when a feedback screen is already showing; a null result
            // counts as no survey.
            if (Boolean.TRUE.equals(hasPostSurvey) || !fragment.isAdded()
                    || fragment.getChildFragmentManager().findFragmentByTag("FeedbackFragment") != null) {
                return;
            }
            Logger4.debug("CsatConversationHandler", "feedback for conversation " + conversationId + ", agent " + agentId, null);
            FeedbackFragment feedbackFragment = new FeedbackFragment();
            FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.lpui_fragment_child_container, feedbackFragment, "FeedbackFragment");
            transaction.addToBackStack("FeedbackFragment");
            transaction.commitAllowingStateLoss();
            fragment.enterMessage.setInputEnabled(false);
            fragment.fragmentHost.setFeedbackMode(true, feedbackFragment);
            SdkInstance.getInstance().consumerState.callbackDispatcher.onCsatLaunched();
        });
    }
}
