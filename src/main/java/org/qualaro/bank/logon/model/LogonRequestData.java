/*
 * Carries the inputs of one logon to the logon flow, built through the nested Builder and read
 * through getters afterwards. The Builder collects each value with chained setters, and build()
 * hands the whole Builder to the private constructor, which copies all six fields across. No
 * setters exist, so a built instance keeps the same field references. Being Serializable, it can
 * be put in an Intent or Bundle; that works only if every value in the params map is serializable
 * as well.
 */
package org.qualaro.bank.logon.model;

import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a logon is started for: its type, the action after it, the logon button's text and the
 * quick balance token that a quick pay logon carries.
 */
public final class LogonRequestData implements Serializable {
    private final LogonType logonType;
    private final ActionType actionType;
    private final int logonBtnTextRes;
    private final String quickBalanceToken;
    /** The app action (deep-link action) that started the logon, if any. */
    private final String appAction;
    /** Extra parameters for the logon screen, such as "isShowSSISetupSwitchEnabled". */
    private final HashMap<String, Object> additionalParams;

    /**
     * Takes the Builder's values as they stand; the params map is not copied again here, so
     * instances built from one Builder share the same map.
     */
    private LogonRequestData(Builder builder) {
        this.logonType = builder.logonType;
        this.actionType = builder.actionType;
        this.logonBtnTextRes = builder.logonBtnTextRes;
        this.quickBalanceToken = builder.quickBalanceToken;
        this.appAction = builder.appAction;
        this.additionalParams = builder.additionalParams;
    }

    public LogonType getLogonType() {
        return logonType;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public int getLogonBtnTextRes() {
        return logonBtnTextRes;
    }

    public String getQuickBalanceToken() {
        return quickBalanceToken;
    }

    public String getAppAction() {
        return appAction;
    }

    /**
     * False both when no params were given (null) and when an empty map was given, so callers can
     * test this before reading getAdditionalParams, which may return null.
     */
    public boolean hasParams() {
        return additionalParams != null && !additionalParams.isEmpty();
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it are seen by this
     * instance.
     */
    public Map<String, Object> getAdditionalParams() {
        return additionalParams;
    }

    public static final class Builder {
        /**
         * Mobile banking is the type when logonType is never called; actionType, the token and
         * appAction stay null and the button text resource stays 0.
         */
        private LogonType logonType = LogonType.MOBILE_BANKING;
        private ActionType actionType;
        private int logonBtnTextRes;
        private String quickBalanceToken;
        private String appAction;
        private HashMap<String, Object> additionalParams;

        public Builder logonType(LogonType logonType) {
            this.logonType = logonType;
            return this;
        }

        public Builder actionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder logonBtnTextRes(int logonBtnTextRes) {
            this.logonBtnTextRes = logonBtnTextRes;
            return this;
        }

        public Builder quickBalanceToken(String quickBalanceToken) {
            this.quickBalanceToken = quickBalanceToken;
            return this;
        }

        public Builder appAction(String appAction) {
            this.appAction = appAction;
            return this;
        }

        public Builder additionalParams(Map<String, Object> additionalParams) {
            // Copies the caller's map so later changes to it don't reach this builder, and a
            // HashMap is Serializable whatever map type was passed; null clears any params set
            // earlier.
            this.additionalParams = additionalParams == null ? null : new HashMap<>(additionalParams);
            return this;
        }

        public LogonRequestData build() {
            return new LogonRequestData(this);
        }
    }
}
