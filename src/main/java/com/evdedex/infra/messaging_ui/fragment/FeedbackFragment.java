package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import app.core.ConversationActions;
import app.core.SlideOutFragment;

import org.banksa.bank.R;

/**
 * The satisfaction survey shown over a closed conversation: a rating (stars out of the bar's
 * count) goes to the conversation screen, which publishes it; skip closes the survey.
 */
public class FeedbackFragment extends SlideOutFragment {
    private View submit;
    private boolean connected = true;

    /** The survey of a brand's closed conversation with its agent. */
    public static FeedbackFragment newInstance(String brandId, String conversationId, String agentId) {
        Bundle arguments = new Bundle();
        arguments.putString("brand_id", brandId);
        arguments.putString("conversation_id", conversationId);
        arguments.putString("agent_id", agentId);
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lpmessaging_ui_fragment_feedback, container, false);
        RatingBar rating = view.findViewById(R.id.lpui_feedback_rating);
        submit = view.findViewById(R.id.lpui_feedback_submit);
        // Nothing is sent before a star is picked.
        submit.setEnabled(false);
        rating.setOnRatingBarChangeListener((bar, value, fromUser) -> submit.setEnabled(connected && value > 0));
        submit.setOnClickListener(v -> {
            host().publishRating(Math.round(rating.getRating()), rating.getNumStars());
            host().onCsatClosed();
        });
        view.findViewById(R.id.lpui_feedback_skip).setOnClickListener(v -> host().onCsatClosed());
        return view;
    }

    /** The rating can be sent only while connected. */
    public final void onConnectionChanged(boolean connected) {
        this.connected = connected;
        if (submit != null) {
            RatingBar rating = getView().findViewById(R.id.lpui_feedback_rating);
            submit.setEnabled(connected && rating.getRating() > 0);
        }
    }

    /** Slides the survey out (back pressed or the conversation reopened); always handled. */
    public final boolean slideOut() {
        host().onCsatSlideOut();
        return true;
    }

    /** The toolbar's action skips the survey. */
    @Override
    public void onAction() {
        host().onCsatClosed();
    }

    /** The toolbar's navigation slides the survey out. */
    @Override
    public void onDismiss() {
        slideOut();
    }

    private ConversationActions host() {
        return (ConversationActions) getParentFragment();
    }
}
