package com.dorrifen.banking.sbg.quickbalance.model;

import java.util.Map;

/** Asks for the registered accounts with the recent activities of the one at accountIndex. */
public class QBGetActivitiesRequest extends QBRequest {
    private final int accountIndex;

    public QBGetActivitiesRequest(String token, int accountIndex) {
        super(null, token);
        this.accountIndex = accountIndex;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    @Override
    protected Map<String, String> getFields() {
        Map<String, String> fields = super.getFields();
        fields.put("accountIndex", Integer.toString(accountIndex));
        return fields;
    }
}
