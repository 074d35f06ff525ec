package org.qualaro.bank.onboarding.model;

/**
 * The outcome of one onboarding step: the step's name and its result, such as "completed" or
 * "skipped".
 */
public class OnBoardingStepStatus {

    private String step;
    private String result;

    public String getStepName() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
