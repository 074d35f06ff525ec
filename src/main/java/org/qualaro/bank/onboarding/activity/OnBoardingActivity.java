/*
 * Runs a sequence of onboarding steps in a ViewPager with swiping turned off, so pages advance
 * only in code. The step list and step count come from the launching intent. Each step's outcome
 * arrives through statusListener, which records it, moves the progress bar and animates a fake
 * drag to the next page, or finishes with "done" after the last page. Back and the save-and-exit
 * button both open SaveAndExitOnBoardingActivity, and a RESULT_OK from it finishes with "saved".
 * Both exits return the step statuses as one JSON string.
 */
package org.qualaro.bank.onboarding.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AnimationConstants;
import app.core.BaseActivity;
import app.core.ExecutorProvider;
import app.core.FakeDragUpdater;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.OnBoardingAdapter;
import app.core.PagerAnimatorListener;
import app.core.StatusListener;
import app.core.ActivityTracker;
import app.core.WindowCompatKt;

import org.banksa.bank.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qualaro.bank.onboarding.fragments.OnBoardingStepFragment;
import org.qualaro.bank.onboarding.model.OnBoardingStep;
import org.qualaro.bank.onboarding.model.OnBoardingStepStatus;
import org.qualaro.bank.ui.view.EnableSwipeViewPager;

public final class OnBoardingActivity extends BaseActivity {

    private EnableSwipeViewPager pager;
    private ProgressBar progressBar;
    /**
     * Used only for the progress percentage. It is read from its own intent extra, not taken from
     * the size of steps.
     */
    private int totalSteps;
    private List<? extends OnBoardingStep> steps;
    /**
     * Maps a step name to its latest status. Named steps start out as "skipped", and each reported
     * status replaces its entry; a reported name with no default entry is added as a new key.
     */
    private Map<String, OnBoardingStepStatus> stepStatuses;

    /**
     * Given to OnBoardingAdapter as its StatusListener, so step outcomes flow back to the activity
     * through this lambda.
     */
    private final StatusListener statusListener = status -> {
        final OnBoardingActivity activity = this;
        // Rebuilds the "skipped" defaults if the map is not set yet, so the put below always has a
        // map to write to.
        if (activity.stepStatuses == null) {
            activity.stepStatuses = activity.dismissProgressDialog();
        }

        activity.stepStatuses.put(status.getStepName(), status);

        ViewPager viewPager;
        int cur = 0;
        if (activity.pager != null) {
            cur = activity.pager.getCurrentItem();
            try {
                // Advance only while a later page exists. Otherwise this was the final step.
                if (cur < activity.pager.getAdapter().getCount() - 1) {
                    cur = cur + 1;
                    // The progress bar moves to the new index before the animation starts. With 4
                    // total steps, going from page 0 to page 1 shows 50%.
                    activity.onSomethingChanged(cur);
                    viewPager = activity.pager;
                    long duration = AnimationConstants.DURATION;
                    // Scroll to the next page by animating a fake drag over the page widths
                    int diff = cur - viewPager.getCurrentItem();
                    int step = diff > 0 ? 1 : -1;
                    int numSteps = Math.abs(diff);
                    DisplayMetrics dm = viewPager.getContext().getResources().getDisplayMetrics();
                    int width = dm.widthPixels;
                    int scrollLength = 0;
                    for (int i = 0; i < numSteps; i++) {
                        // Adds each crossed page's width fraction times the screen width. One step
                        // forward over a full-width page (1.0) on a 1080 px screen gives a
                        // scrollLength of 1080, so the animator runs from 0 to 1079.
                        float pageOffset = viewPager.getAdapter().getPageWidth(viewPager.getCurrentItem() + i * step);
                        scrollLength = (int) (scrollLength + pageOffset * width);
                    }

                    ValueAnimator animator = ValueAnimator.ofInt(0, scrollLength - 1);
                    // PagerAnimatorListener receives the target index cur, and FakeDragUpdater
                    // receives the direction, which is true when moving forward.
                    animator.addListener(new PagerAnimatorListener(viewPager, cur));
                    animator.addUpdateListener(new FakeDragUpdater(viewPager, step == 1));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(duration);
                    // This later call replaces the AccelerateDecelerateInterpolator set above, so
                    // the drag runs at a constant speed.
                    animator.setInterpolator(new LinearInterpolator());
                    // Turns pager paging on while the animation runs and off again when it ends.
                    animator.addListener(new PagingAnimatorListener(activity));
                    // If beginFakeDrag returns false, no animation runs and the pager stays on its
                    // current page.
                    if (activity.pager.beginFakeDrag()) {
                        animator.start();
                    }
                } else {
                    // On the last page, the collected step outcomes are returned with the overall
                    // status "done".
                    activity.finishWithStatus("done");
                }
            } catch (NumberFormatException ex) {
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.error(TAG3, ex);
            }
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Only onPageSelected acts; this callback and onPageScrollStateChanged just log.
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final
        int positionOffsetPixels) {
            String tag = OnBoardingActivity.getTag();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.info(tag, "onPageScrolled()");
        }

        @Override
        public void onPageSelected(final int position) {
            // Tells the fragment of the newly selected page that its step is now active.
            OnBoardingActivity.notifyStepSelected(OnBoardingActivity.this, position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            String tag = OnBoardingActivity.getTag();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.info(tag, "onPageScrollStateChanged()");
        }

    };

    /**
     * Static bridge that lets SaveAndExitClickListener, in the same package, reach the private
     * startSaveAndExit.
     */
    public static void launchSaveAndExit(OnBoardingActivity activity) {
        activity.startSaveAndExit();
    }

    /**
     * Static accessor that PagingAnimatorListener uses to switch paging on the private pager.
     */
    public static EnableSwipeViewPager getPager(OnBoardingActivity activity) {
        return activity.pager;
    }

    public static String getTag() {
        return TAG3;
    }

    @Override
    public void onCreateActivity(final Bundle savedInstanceState) {

        setContentView(R.layout.activity_targeted_onboarding);
        setupLogoToolbar();

        final Window window = getWindow();
        WindowCompatKt.setDecorFitsSystemWindows(window, false);

        final View content = this.findViewById(R.id.coordinator_layout);
        setBottomInset(content);

        // The toolbar action button becomes the save-and-exit button, with the same effect as
        // pressing back.
        TextView saveAndExitBtn = (TextView) findViewById(R.id.action_btn);
        if (saveAndExitBtn != null) {
            saveAndExitBtn.setVisibility(View.VISIBLE);
            Context context = this;
            saveAndExitBtn.setTextColor(ExecutorProvider.getColor(context, R.color.gel_primary_link));
            saveAndExitBtn.setText(getString(R.string.save_and_exit));
            saveAndExitBtn.setContentDescription(getString(R.string.accessibility_save_and_exit_btn));
            ActivityTracker.setOnClickListener(saveAndExitBtn, new SaveAndExitClickListener(this));
        }

        Intent intent = getIntent();
        if (intent != null) {

            pager = (EnableSwipeViewPager) findViewById(R.id.viewpager);

            // A missing extra gives 0, which makes onSomethingChanged leave the progress bar
            // untouched.
            totalSteps = intent.getIntExtra("key_total_no_of_on_boaridng_steps", 0);

            // steps must be non-null by the time dismissProgressDialog runs at the end of this
            // method.
            steps = intent.getParcelableArrayListExtra("key_on_boarding_steps_list");

            FragmentManager lifecycleHolder = getLifecycleHolder();
            StatusListener statusListener = this.statusListener;
            List<? extends OnBoardingStep> onBoardingSteps = steps;
            OnBoardingAdapter adapter = new OnBoardingAdapter(lifecycleHolder, statusListener,
                    onBoardingSteps);
            if (pager != null) {
                pager.setAdapter(adapter);
                // User swiping is off, so pages change only through the fake-drag animation in
                // statusListener.
                pager.setPagingEnabled(false);
                ViewPager mPager = pager;
                ViewPager.OnPageChangeListener changeListener = pageChangeListener;

                mPager.addOnPageChangeListener(changeListener);

                final OnBoardingActivity mContext = this;
                Handler handler = new Handler();
                // Calls onPageSelected(0) by hand 200 ms later, so the first step fragment also
                // gets onStepSelected even though showing the first page involves no page change.
                handler.postDelayed(() -> {
                    mContext.pageChangeListener.onPageSelected(0);
                }, 200L);
            }

            progressBar = (ProgressBar) findViewById(R.id.on_boarding_progress_bar);
            // Shows the first page's share of progress, for example 25% when there are 4 steps.
            onSomethingChanged(0);

        } else {

            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.warn(TAG3, "intent is null and in that case there be no information to present the on boarding steps");

        }

        // Seeds every named step as "skipped". Steps that report later overwrite their entry, so
        // steps never reached stay "skipped" in the result.
        stepStatuses = dismissProgressDialog();
    }

    private void startSaveAndExit() {
        Intent saveAndExitIntent = new Intent(this, SaveAndExitOnBoardingActivity.class);
        // Request code 107 is the code handleActivityResult checks for.
        this.startActivityForResult(saveAndExitIntent, 107);
    }

    private void finishWithStatus(String status) {
        String statusJson = buildStatusJson(status);
        Intent result = new Intent();
        // The caller reads the JSON from this extra, and its status of "done" or "saved" tells
        // which exit was taken.
        result.putExtra("k_on_boarding_steps_status_list", statusJson);
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    @Override
    public void onSomethingChanged(int index) {
        if (totalSteps > 0) {
            // Integer percentage of steps reached, so index 1 of 3 steps gives 2*100/3 = 66. The
            // totalSteps check above avoids dividing by zero.
            int progress = (index + 1) * 100 / totalSteps;
            if (progressBar != null) {
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Builds a fresh map of "skipped" statuses, keyed by step name, for every non-null step with a
     * non-empty name. A repeated name keeps one entry. Requires steps to be set.
     */
    private Map<String, OnBoardingStepStatus> dismissProgressDialog() {
        Map<String, OnBoardingStepStatus> statusMap = new HashMap<>();
        for (OnBoardingStep step : steps) {
            if (step != null) {
                String stepName = step.getOnBoardingStepName();
                if (!TextUtils.isEmpty(stepName)) {
                    OnBoardingStepStatus status = new OnBoardingStepStatus();
                    status.setStep(stepName);
                    status.setResult("skipped");
                    statusMap.put(stepName, status);
                }
            }
        }
        return statusMap;
    }

    /**
     * Produces {"status": ..., "steps": [{"step": ..., "result": ...}, ...]}. The steps array
     * follows HashMap iteration order, not page order.
     */
    private String buildStatusJson(String status) {
        JSONObject out = new JSONObject();
        try {
            // putOpt leaves the key out when status is null.
            out.putOpt("status", status);
            JSONArray steps = new JSONArray();

            for (Map.Entry<String, OnBoardingStepStatus> entry : stepStatuses.entrySet()) {
                OnBoardingStepStatus value = entry.getValue();
                JSONObject item = new JSONObject();
                item.put("step", value.getStepName());
                item.put("result", value.getResult());
                steps.put(item);
            }
            out.put("steps", steps);
        } catch (JSONException ex) {
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(TAG3, "Unable to generate the on-boarding steps status list.", ex);
        }
        String result = out.toString();
        return result;
    }

    @Override
    public void onBackPressed() {
        startSaveAndExit();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Only a confirmed save-and-exit finishes the activity. Any other result, such as No
        // closing the confirmation without RESULT_OK, leaves onboarding on its current step, and
        // true is returned for every request.
        if (requestCode == 107 && resultCode ==
                Activity.RESULT_OK) {
            finishWithStatus("saved");
        }
        return true;
    }

    /**
     * Requires pager to be set. Only an OnBoardingStepFragment from an OnBoardingAdapter receives
     * onStepSelected().
     */
    public static void notifyStepSelected(OnBoardingActivity activity, int position) {
        // Notify current fragment that its page has been selected
        PagerAdapter adapter = activity.pager.getAdapter();
        // Adapters of other types, and items that are not OnBoardingStepFragment, get no
        // notification.
        if (adapter instanceof OnBoardingAdapter) {
            final OnBoardingAdapter stepAdapter = (OnBoardingAdapter) adapter;
            Fragment fragment = stepAdapter.getItem(position);
            if (fragment instanceof OnBoardingStepFragment) {
                ((OnBoardingStepFragment) fragment).onStepSelected();
            }
        }
    }

    // @formatter:off
    private static final String TAG3;

    static {
        new ConstructorToken((byte) 0);
        // The log tag is the simple class name, "OnBoardingActivity".
        TAG3 = OnBoardingActivity.class.getSimpleName();
    }

    public static final class ConstructorToken { private ConstructorToken() {} public ConstructorToken(byte b) { this(); }}
}
// @formatter:on
