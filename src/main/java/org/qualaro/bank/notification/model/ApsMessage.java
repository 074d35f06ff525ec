/*
 * Wraps a push payload made of an optional Aps part and an optional Launch part. The convenience
 * getters read one field through the matching part and return null whenever that part is absent,
 * so callers can query the alert, badge, category or launch fields without checking the nesting
 * first. Turning the launch parameter into a typed object is delegated to Launch, which does the
 * cleanup and JSON mapping.
 */
package org.qualaro.bank.notification.model;

import app.core.Preconditions;

import org.qualaro.bank.notification.parser.ApsFormatException;

/**
 * Aps Message stores push data
 */
public final class ApsMessage {
    private Aps aps;
    private Launch launch;

    public final Aps getAps() {
        return this.aps;
    }

    public final void setAps(Aps aps) {
        this.aps = aps;
    }

    public final Launch getLaunch() {
        return this.launch;
    }

    public final void setLaunch(Launch launch) {
        this.launch = launch;
    }

    /**
     * Copies the field into a local before the null test, so the check and the read see the same
     * reference.
     */
    public final String getAlert() {
        Aps aps = this.aps;
        String result;
        if (aps != null) {
            Preconditions.checkNotNull(aps);
            result = aps.getAlert();
        } else {
            result = null;
        }

        return result;
    }

    public final String getBadge() {
        Aps aps = this.aps;
        String result;
        if (aps != null) {
            Preconditions.checkNotNull(aps);
            result = aps.getBadge();
        } else {
            result = null;
        }

        return result;
    }

    public final String getCategory() {
        Aps aps = this.aps;
        String result;
        if (aps != null) {
            Preconditions.checkNotNull(aps);
            result = aps.getCategory();
        } else {
            result = null;
        }

        return result;
    }

    public final String getLaunchFrom() {
        Launch launch = this.launch;
        String result;
        if (launch != null) {
            Preconditions.checkNotNull(launch);
            result = launch.getLaunchFrom();
        } else {
            result = null;
        }

        return result;
    }

    public final String getLaunchAction() {
        Launch launch = this.launch;
        String result;
        if (launch != null) {
            Preconditions.checkNotNull(launch);
            result = launch.getLaunchAction();
        } else {
            result = null;
        }

        return result;
    }

    public final String getLaunchParam() {
        Launch launch = this.launch;
        String result;
        if (launch != null) {
            Preconditions.checkNotNull(launch);
            result = launch.getLaunchParam();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Unlike the getters, this has no null fallback. launch goes through
     * Preconditions.checkNotNull before use, and any ApsFormatException that Launch raises for an
     * empty or unparsable parameter passes straight to the caller.
     */
    public final <T> T parseLaunchParam(Class<T> type) throws ApsFormatException {
        Launch launch = this.launch;
        Preconditions.checkNotNull(launch);
        return launch.parseLaunchParam(type);
    }

    @Override
    public final String toString() {
        // Produces PushMessage[aps=...,launch=...]. An absent part is written as the text null,
        // because StringBuilder appends a null String that way.
        StringBuilder builder = new StringBuilder();
        builder.append("PushMessage[aps=");
        Aps aps = this.aps;
        String apsText;
        if (aps != null) {
            apsText = String.valueOf(aps);
        } else {
            apsText = null;
        }
        builder.append(apsText).append(",launch=");

        Launch launch = this.launch;
        String launchText;
        if (launch != null) {
            launchText = String.valueOf(launch);
        } else {
            launchText = null;
        }
        builder.append(launchText).append(']');
        return builder.toString();
    }

}
