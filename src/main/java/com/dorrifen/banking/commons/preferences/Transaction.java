package com.dorrifen.banking.commons.preferences;

/**
 * A group of preference changes, as handed out by Preferences.transaction().
 */
public interface Transaction {
}
