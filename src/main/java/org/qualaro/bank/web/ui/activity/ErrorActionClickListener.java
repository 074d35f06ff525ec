/*
 * Handles the click on the fingerprint error snackbar's action. It begins mobile security number
 * registration, using the hosting banking activity as context, but only while the network check
 * passes. Offline clicks do nothing.
 */
package org.qualaro.bank.web.ui.activity;

import android.view.View;

import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.session.stg.constant.CredentialType;
import com.dorrifen.banking.session.stg.constant.RegistrationType;

import app.core.ClickHandler;
import app.core.SecurityNumberManager;

/**
 * Starts the security number registration when the fingerprint error snackbar action is clicked.
 */
public final class ErrorActionClickListener extends ClickHandler {
    /**
     * The banking activity that shows the snackbar; it serves both as the context for the network
     * check and as the starting point of registration.
     */
    private MobileBankingV3Activity activity;

    ErrorActionClickListener(MobileBankingV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (NetworkCheck.isNetworkAvailable(activity)) {
            SecurityNumberManager.Companion.startRegistration(activity, CredentialType.SECURITY_NUMBER, RegistrationType.MOBILE, null);
        }
    }
}
