package com.dorrifen.banking.sbg.quickbalance.model;

import java.util.List;

/**
 * Registers quick balance in the logon session: the accounts' settings (null keeps the ones
 * registered before), whether quick pay is allowed, and the channel. Sent as JSON.
 */
public class QBRegisterRequest extends QBRequest {
    private final List<? extends QBAccountSettings> accounts;
    private final boolean allowQuickPay;
    private final String channel;

    public QBRegisterRequest(String sessionId, List<? extends QBAccountSettings> accounts, boolean allowQuickPay, String channel) {
        super(sessionId, null);
        this.accounts = accounts;
        this.allowQuickPay = allowQuickPay;
        this.channel = channel;
    }

    public List<? extends QBAccountSettings> getAccounts() {
        return accounts;
    }

    public boolean isAllowQuickPay() {
        return allowQuickPay;
    }

    public String getChannel() {
        return channel;
    }
}
