/*
 * Dialog callback for an expired session, used by handlePlaceCallResponse for the E70000010 code.
 * The positive button starts the CONNECT logon type with a logon button labelled for Connect.
 */
package org.qualaro.bank.felix.activity;

import com.dorrifen.banking.session.stg.constant.LogonType;

import app.core.DialogCallback;
import app.core.SecurityNumberManager;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.LogonRequestData;

public final class LogonCallback extends DialogCallback {
    private ConnectCategoriesActivity connectActivity;

    LogonCallback(ConnectCategoriesActivity connectActivity) {
        this.connectActivity = connectActivity;
    }

    @Override
    public final void onPositiveClick() {
        LogonRequestData logonRequestDTO = new LogonRequestData.Builder().
                logonBtnTextRes(R.string.logon_to_connect).logonType(LogonType.CONNECT).build();

        SecurityNumberManager.Companion.startLogon(connectActivity, logonRequestDTO, Boolean.FALSE, -1);
    }
}
