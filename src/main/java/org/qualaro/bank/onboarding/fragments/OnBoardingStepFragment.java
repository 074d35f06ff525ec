/*
 * One onboarding step's page, showing the step's name and reporting the user's choice for it.
 * newInstance puts the step in the arguments and keeps the listener in a field; onCreateView reads
 * the step back, shows its name and makes Continue and Skip each send an OnBoardingStepStatus with
 * that name to the listener. onStepSelected is for the page's owner to call when the page becomes
 * current.
 */
package org.qualaro.bank.onboarding.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.StatusListener;

import org.banksa.bank.R;
import org.qualaro.bank.onboarding.model.OnBoardingStep;
import org.qualaro.bank.onboarding.model.OnBoardingStepStatus;

/**
 * The page of one onboarding step. Continue reports the step as "completed", Skip as "skipped".
 */
public class OnBoardingStepFragment extends Fragment {

    private static final String ARG_STEP = "on_boarding_step";

    private StatusListener statusListener;
    private TextView title;

    public static OnBoardingStepFragment newInstance(OnBoardingStep step, StatusListener statusListener) {
        OnBoardingStepFragment fragment = new OnBoardingStepFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_STEP, step);
        fragment.setArguments(args);
        // The listener is a plain field, not in the arguments, so it is lost when the system
        // recreates the fragment; setStatusListener lets the owner set it again.
        fragment.statusListener = statusListener;
        return fragment;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_step, container, false);
        // Missing arguments or a missing step leave the name null, so the title is blank and
        // reports carry a null step name.
        final OnBoardingStep step = getArguments() != null ? getArguments().getParcelable(ARG_STEP) : null;
        final String stepName = step != null ? step.getOnBoardingStepName() : null;
        title = view.findViewById(R.id.on_boarding_step_title);
        title.setText(stepName);
        // The name is read once here and captured by both click listeners.
        view.findViewById(R.id.on_boarding_step_continue).setOnClickListener(v -> report(stepName, "completed"));
        view.findViewById(R.id.on_boarding_step_skip).setOnClickListener(v -> report(stepName, "skipped"));
        return view;
    }

    private void report(String stepName, String result) {
        // Without a listener the click does nothing.
        if (statusListener != null) {
            OnBoardingStepStatus status = new OnBoardingStepStatus();
            status.setStep(stepName);
            status.setResult(result);
            statusListener.onStatus(status);
        }
    }

    /** Called when this step's page becomes the current one: moves accessibility focus to it. */
    public void onStepSelected() {
        // The title is set only in onCreateView, so a call before the view exists is ignored.
        if (title != null) {
            title.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }
}
