/*
 * Holds one account's quick balance settings in final fields that the constructor sets once; there
 * are only getters, so an instance cannot change. Unlike QBAccount, which keeps index and limits
 * as text, this class keeps the index as an int and the limits as doubles.
 */
package com.dorrifen.banking.sbg.quickbalance.model;

import java.io.Serializable;

/**
 * The quick balance settings of one account, as register sends them: its index, the gauge's low
 * and high limits, what the tile shows and the account number.
 */
public class QBAccountSettings implements Serializable {
    private final int accountIndex;
    private final double lowBalance;
    private final double highBalance;
    private final boolean showBalance;
    private final boolean showActivities;
    private final boolean showGauge;
    private final String accountNumber;

    /**
     * The arguments are not checked: a low limit above the high one, or a null account number, is
     * kept as given.
     */
    public QBAccountSettings(int accountIndex, double lowBalance, double highBalance, boolean showBalance,
                             boolean showActivities, boolean showGauge, String accountNumber) {
        this.accountIndex = accountIndex;
        this.lowBalance = lowBalance;
        this.highBalance = highBalance;
        this.showBalance = showBalance;
        this.showActivities = showActivities;
        this.showGauge = showGauge;
        this.accountNumber = accountNumber;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public double getLowBalance() {
        return lowBalance;
    }

    public double getHighBalance() {
        return highBalance;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public boolean isShowActivities() {
        return showActivities;
    }

    public boolean isShowGauge() {
        return showGauge;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
}
