/*
 * Holds the disclaimer screen's views in final fields, each set once by the constructor. It looks
 * up no views itself: whoever builds it passes in every view, and the references never change
 * after that.
 */
package app.core;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of activity_disclaimer, bound once by DisclaimerActivity.
 */
public final class DisclaimerBinding {
    public final ConstraintLayout root;
    public final Button agreeAndContinueButton;
    public final TextView agreeAndContinueStatementTextview;
    /**
     * Agree and decline are both Buttons, the second and fourth constructor arguments; passed the
     * other way round, they would still compile.
     */
    public final Button declineAndCloseAppButton;
    /**
     * The three image views, idCard, security and yourPrivacy, are the fifth, eighth and twelfth
     * arguments.
     */
    public final AppCompatImageView idCardImageview;
    public final TextView readPrivacyStatementTextview;
    public final TextView rsaHeadingTextview;
    public final AppCompatImageView securityImageview;
    public final TextView yourInformationDescriptionTextview;
    public final TextView yourInformationTextview;
    public final TextView yourPrivacyDescriptionTextview;
    public final AppCompatImageView yourPrivacyImageview;
    public final TextView yourPrivacyTextview;

    /**
     * Seven of the arguments are TextViews, told apart only by position, so every caller must keep
     * this order. In both the information pair and the privacy pair, the description comes before
     * the title.
     */
    public DisclaimerBinding(ConstraintLayout root, Button agreeAndContinueButton,
            TextView agreeAndContinueStatementTextview, Button declineAndCloseAppButton,
            AppCompatImageView idCardImageview, TextView readPrivacyStatementTextview,
            TextView rsaHeadingTextview, AppCompatImageView securityImageview,
            TextView yourInformationDescriptionTextview, TextView yourInformationTextview,
            TextView yourPrivacyDescriptionTextview, AppCompatImageView yourPrivacyImageview,
            TextView yourPrivacyTextview) {
        this.root = root;
        this.agreeAndContinueButton = agreeAndContinueButton;
        this.agreeAndContinueStatementTextview = agreeAndContinueStatementTextview;
        this.declineAndCloseAppButton = declineAndCloseAppButton;
        this.idCardImageview = idCardImageview;
        this.readPrivacyStatementTextview = readPrivacyStatementTextview;
        this.rsaHeadingTextview = rsaHeadingTextview;
        this.securityImageview = securityImageview;
        this.yourInformationDescriptionTextview = yourInformationDescriptionTextview;
        this.yourInformationTextview = yourInformationTextview;
        this.yourPrivacyDescriptionTextview = yourPrivacyDescriptionTextview;
        this.yourPrivacyImageview = yourPrivacyImageview;
        this.yourPrivacyTextview = yourPrivacyTextview;
    }
}
