package app.core;

import org.qualaro.bank.onboarding.model.OnBoardingStepStatus;

/**
 * Told the outcome an onboarding step reports.
 */
public interface StatusListener {

    void onStatus(OnBoardingStepStatus status);
}
