package com.dorrifen.banking.android.locator.model;

/**
 * The banks whose branches and ATMs the locator shows.
 */
public enum BankType {
    STG,
    BOM,
    BSA
}
