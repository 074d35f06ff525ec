package org.qualaro.bank.logon.model;

import com.dorrifen.banking.session.stg.constant.ActionType;
import com.dorrifen.banking.session.stg.constant.LogonType;

import java.io.Serializable;

/**
 * What a logon is started for: its type, the action after it, the logon button's text and the
 * quick balance token that a quick pay logon carries.
 */
public final class LogonRequestData implements Serializable {
    private final LogonType logonType;
    private final ActionType actionType;
    private final int logonBtnTextRes;
    private final String quickBalanceToken;

    private LogonRequestData(Builder builder) {
        this.logonType = builder.logonType;
        this.actionType = builder.actionType;
        this.logonBtnTextRes = builder.logonBtnTextRes;
        this.quickBalanceToken = builder.quickBalanceToken;
    }

    public LogonType getLogonType() {
        return logonType;
    }

    public static final class Builder {
        private LogonType logonType = LogonType.MOBILE_BANKING;
        private ActionType actionType;
        private int logonBtnTextRes;
        private String quickBalanceToken;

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

        public LogonRequestData build() {
            return new LogonRequestData(this);
        }
    }
}
