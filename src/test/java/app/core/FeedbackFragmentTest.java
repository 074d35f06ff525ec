/*
 * Hosts a FeedbackFragment inside a Host fragment that records every ConversationActions call as a
 * label, then drives the survey. Submit is enabled only once the connection is back with a star
 * picked; submit then publishes the rating and closes, and skip closes and slides out without a
 * rating. The labels keep their arrival order, so the asserts check both which calls came and in
 * what sequence.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;

import org.banksa.bank.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The survey screen: a picked rating goes to the conversation screen (while connected); skip only closes. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    /** Records what the survey asks of the conversation screen. */
    public static class Host extends Fragment implements ConversationActions {
        /**
         * Labels in arrival order; the list is cleared between the submit check and the skip
         * check.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            // This id lets the survey be added into this frame through the host's child fragment
            // manager.
            frame.setId(R.id.lpui_fragment_child_container);
            return frame;
        }

        @Override public void publishRating(int rating, int scale) { calls.add("rating " + rating + "/" + scale); }
        @Override public void onFeedbackResult(String url, int returnCode) { calls.add("result"); }
        @Override public void showFeedbackFragment() { calls.add("show"); }
        @Override public void onFormClosed() { calls.add("form closed"); }
        @Override public void onCsatClosed() { calls.add("closed"); }
        @Override public void onCsatSlideOut() { calls.add("slide out"); }
        @Override public void onAppointmentSchedulerClosed() { calls.add("scheduler closed"); }
        @Override public void setReadOnly(boolean readOnly) { calls.add("read only"); }
    }

    @Test
    public void aPickedRatingIsPublishedAndSkipOnlyCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Host host = new Host();
        // commitNow runs at once, so the host's view and its container exist before the survey is
        // added.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        FeedbackFragment survey = FeedbackFragment.newInstance("41234567", "conversation-1", "agent-1");
        host.getChildFragmentManager().beginTransaction().add(R.id.lpui_fragment_child_container, survey, "FeedbackFragment").commitNow();
        View submit = survey.requireView().findViewById(R.id.lpui_feedback_submit);
        RatingBar stars = survey.requireView().findViewById(R.id.lpui_feedback_rating);

        assertFalse(submit.isEnabled());
        stars.setRating(3);
        // After the connection drops, submit is disabled even though a star is set.
        survey.onConnectionChanged(false);
        assertFalse(submit.isEnabled());
        // A star picked while disconnected waits for the connection.
        stars.setRating(4);
        assertFalse(submit.isEnabled());
        // Reconnecting while a rating is held, now 4, enables submit.
        survey.onConnectionChanged(true);
        assertTrue(submit.isEnabled());
        submit.performClick();
        // The picked 4 goes out on a scale of 5, and the close call follows it.
        assertEquals(List.of("rating 4/5", "closed"), host.calls);

        host.calls.clear();
        survey.requireView().findViewById(R.id.lpui_feedback_skip).performClick();
        // After skip and slideOut, which returns true, the host has seen closed and then slide
        // out, with no rating.
        assertTrue(survey.slideOut());
        assertEquals(List.of("closed", "slide out"), host.calls);
    }
}
