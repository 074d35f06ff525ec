package org.qualaro.bank.onboarding.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One onboarding step as web banking passes it in the steps list extra. The step's name
 * identifies it in the result sent back.
 */
public class OnBoardingStep implements Parcelable {

    private final String onBoardingStepName;

    public OnBoardingStep(String onBoardingStepName) {
        this.onBoardingStepName = onBoardingStepName;
    }

    protected OnBoardingStep(Parcel in) {
        this.onBoardingStepName = in.readString();
    }

    public String getOnBoardingStepName() {
        return onBoardingStepName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onBoardingStepName);
    }

    public static final Creator<OnBoardingStep> CREATOR = new Creator<OnBoardingStep>() {
        @Override
        public OnBoardingStep createFromParcel(Parcel in) {
            return new OnBoardingStep(in);
        }

        @Override
        public OnBoardingStep[] newArray(int size) {
            return new OnBoardingStep[size];
        }
    };
}
