/*
 * Tests the onboarding pager. The steps arrive in the intent as a parcelable list. The current
 * page's continue or skip moves to the next page and marks that step completed or skipped.
 * Finishing sets a result whose extra is a JSON string with a status ("done" or "saved") and a
 * steps array of step/result pairs. Further tests cover the save-and-exit confirmation that stores
 * the show-again preference, continue after recreation, and the loop from web banking's JavaScript
 * bridge through request 105 back into the page.
 */
package org.qualaro.bank.onboarding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import app.core.PreferencesHelper;
import app.core.RefreshDataPlugin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.onboarding.model.OnBoardingStep;
import org.qualaro.bank.preference.constants.SBGEncryptedPreferenceConstants;
import org.qualaro.bank.web.ui.activity.MobileBankingV3Activity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /** Starts onboarding the way web banking does (request 105) with the given steps. */
    private static OnBoardingActivity start(String... names) {
        // Each name becomes an OnBoardingStep, and the list size goes in as the total-count extra.
        // The looper clock then moves 300 ms so delayed setup work has run before any click.
        ArrayList<OnBoardingStep> steps = new ArrayList<>();
        for (String name : names) {
            steps.add(new OnBoardingStep(name));
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_on_boarding_steps_list", steps);
        intent.putExtra("key_total_no_of_on_boaridng_steps", steps.size());
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static void clickOnCurrentPage(OnBoardingActivity activity, int buttonId) {
        // The page shown is found through the adapter's item at the pager's current index. One
        // second of looper time then lets the page change or the finish complete.
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem())
                .requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static Map<String, String> resultSteps(JSONObject result) throws Exception {
        // Flattens the steps array into step name to result; a repeated name keeps its last
        // result.
        JSONArray steps = result.getJSONArray("steps");
        Map<String, String> out = new HashMap<>();
        for (int i = 0; i < steps.length(); i++) {
            out.put(steps.getJSONObject(i).getString("step"), steps.getJSONObject(i).getString("result"));
        }
        return out;
    }

    @Test
    public void pagingThroughEveryStepFinishesWithDone() throws Exception {
        OnBoardingActivity activity = start("profile", "alerts", "quick_balance");
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ProgressBar progress = activity.findViewById(R.id.on_boarding_progress_bar);
        // Progress counts the page shown out of the total: one of three gives 33 and three of
        // three gives 100.
        assertEquals(33, progress.getProgress());

        clickOnCurrentPage(activity, R.id.on_boarding_step_continue);
        assertEquals(1, pager.getCurrentItem());
        clickOnCurrentPage(activity, R.id.on_boarding_step_skip);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(100, progress.getProgress());
        assertFalse(activity.isFinishing());
        // Continue on the last page finishes the activity instead of advancing.
        clickOnCurrentPage(activity, R.id.on_boarding_step_continue);

        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        JSONObject result = new JSONObject(shadow.getResultIntent().getStringExtra("k_on_boarding_steps_status_list"));
        assertEquals("done", result.getString("status"));
        Map<String, String> expected = new HashMap<>();
        expected.put("profile", "completed");
        expected.put("alerts", "skipped");
        expected.put("quick_balance", "completed");
        assertEquals(expected, resultSteps(result));
        // Only the save-and-exit confirmation stores whether to show onboarding again.
        assertFalse(PreferencesHelper.preferences.contains(SBGEncryptedPreferenceConstants.KEY_SHOW_ON_BOARDING));
    }

    @Test
    public void confirmedSaveAndExitFinishesWithSavedAndStoresTheChoice() throws Exception {
        OnBoardingActivity activity = start("profile", "alerts");
        clickOnCurrentPage(activity, R.id.on_boarding_step_continue);

        // The action button asks for confirmation through SaveAndExitOnBoardingActivity, started
        // for a result.
        activity.findViewById(R.id.action_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SaveAndExitOnBoardingActivity.class.getName(), request.intent.getComponent().getClassName());

        SaveAndExitOnBoardingActivity confirm = Robolectric.buildActivity(SaveAndExitOnBoardingActivity.class,
                request.intent).setup().get();
        ((CheckBox) confirm.findViewById(R.id.chk_show_on_next_login)).setChecked(true);
        confirm.findViewById(R.id.btn_yes).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(PreferencesHelper.getBoolean(SBGEncryptedPreferenceConstants.KEY_SHOW_ON_BOARDING, false));

        // The confirmation's result is delivered back by hand. Onboarding finishes with "saved",
        // and alerts, never reached, is reported as skipped.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());
        assertTrue(activity.isFinishing());
        JSONObject result = new JSONObject(shadowOf(activity).getResultIntent()
                .getStringExtra("k_on_boarding_steps_status_list"));
        assertEquals("saved", result.getString("status"));
        Map<String, String> expected = new HashMap<>();
        expected.put("profile", "completed");
        expected.put("alerts", "skipped");
        assertEquals(expected, resultSteps(result));
    }

    @Test
    public void continueStillAdvancesAfterTheActivityIsRecreated() {
        ArrayList<OnBoardingStep> steps = new ArrayList<>(Arrays.asList(new OnBoardingStep("profile"), new OnBoardingStep("alerts")));
        // recreate() tears down and rebuilds the activity after setup, so the click lands on the
        // rebuilt instance. This intent also carries no total-count extra.
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class,
                new Intent().putParcelableArrayListExtra("key_on_boarding_steps_list", steps)).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        clickOnCurrentPage(activity, R.id.on_boarding_step_continue);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void webBankingStartsOnboardingAndThePageGetsItsResult() throws Exception {
        MobileBankingV3Activity banking = Robolectric.buildActivity(MobileBankingV3Activity.class,
                new Intent().putExtra("url", "https://www.brandthree.example/mobile/home")).setup().get();
        WebView page = MobileBankingV3Activity.getWebView(banking);
        ((RefreshDataPlugin) shadowOf(page).getJavascriptInterface("NativeJSClient_refreshData"))
                .postMessage("{\"type\":\"OnBoarding\",\"steps\":[\"profile\",\"alerts\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(banking).getNextStartedActivityForResult();
        assertEquals(105, request.requestCode);

        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        clickOnCurrentPage(activity, R.id.on_boarding_step_continue);
        clickOnCurrentPage(activity, R.id.on_boarding_step_skip);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        Map<String, String> expected = new HashMap<>();
        expected.put("profile", "completed");
        expected.put("alerts", "skipped");
        // The page receives the result string unchanged: it is loaded as a javascript: URL calling
        // onboarding.completed with that JSON.
        assertEquals(expected, resultSteps(new JSONObject(result.getStringExtra("k_on_boarding_steps_status_list"))));

        shadowOf(banking).receiveResult(request.intent, shadowOf(activity).getResultCode(), result);
        assertEquals("javascript:{onboarding.completed(" + result.getStringExtra("k_on_boarding_steps_status_list") + ");}",
                shadowOf(page).getLastLoadedUrl());
    }
}
