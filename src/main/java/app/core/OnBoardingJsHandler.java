/*
 * Reads the step names from the page's JSON into OnBoardingStep objects and starts
 * OnBoardingActivity for a result, passing the list and its size as extras. Bad JSON, or a missing
 * or non-array "steps", is logged and dropped. A WebView whose context is not an Activity, or an
 * empty step list, also starts nothing, so no result ever comes back under 105 in those cases.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qualaro.bank.onboarding.activity.OnBoardingActivity;
import org.qualaro.bank.onboarding.model.OnBoardingStep;

/**
 * Handles the page's {"type":"OnBoarding","steps":[...]} message: opens the onboarding steps, whose
 * outcome comes back to web banking under request 105.
 */
public final class OnBoardingJsHandler implements JsBridgeHandler {
    public static final String TYPE = "OnBoarding";
    public static final int REQUEST_ON_BOARDING = 105;

    @Override
    public void handle(WebView webView, String data) {
        ArrayList<OnBoardingStep> steps = new ArrayList<>();
        try {
            JSONArray names = new JSONObject(data).getJSONArray("steps");
            for (int i = 0; i < names.length(); i++) {
                steps.add(new OnBoardingStep(names.getString(i)));
            }
        } catch (JSONException e) {
            LoggerHolder.warn("OnBoardingJsHandler", "No steps in " + data, e);
            return;
        }
        Context context = webView.getContext();
        if (!(context instanceof Activity) || steps.isEmpty()) {
            return;
        }
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, OnBoardingActivity.class)
                .putParcelableArrayListExtra("key_on_boarding_steps_list", steps)
                .putExtra("key_total_no_of_on_boaridng_steps", steps.size());
        // Posting to the WebView runs the start on the thread that owns the view, whatever thread
        // handle was called on.
        webView.post(() -> activity.startActivityForResult(intent, REQUEST_ON_BOARDING));
    }
}
