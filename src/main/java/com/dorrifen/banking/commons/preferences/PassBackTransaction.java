package com.dorrifen.banking.commons.preferences;

import app.core.Preferences;

/**
 * A transaction that holds nothing back: its changes pass straight to the preferences it was made
 * from.
 */
public final class PassBackTransaction implements Transaction {

    private final Preferences preferences;

    public PassBackTransaction(Preferences preferences) {
        this.preferences = preferences;
    }
}
