package com.dorrifen.banking.session.stg.constant;

/**
 * What to open once a logon succeeds.
 */
public enum ActionType {
    GOING_OVERSEAS,
    EXPENSE_SPLITTER,
    UPDATE_CONTACT_DETAILS,
    CHANGE_SECURITY_NUMBER,
    CHANGE_INTERNET_PASSWORD
}
