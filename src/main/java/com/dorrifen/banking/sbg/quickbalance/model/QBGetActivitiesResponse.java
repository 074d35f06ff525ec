/*
 * Carries the accounts of a getactivities answer next to QBResponse's status and error code; the
 * list is null until set.
 */
package com.dorrifen.banking.sbg.quickbalance.model;

import java.util.List;

/** The accounts that getactivities answers with. */
public class QBGetActivitiesResponse extends QBResponse {
    private List<QBAccount> accounts;

    public List<QBAccount> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<QBAccount> accounts) {
        this.accounts = accounts;
    }
}
