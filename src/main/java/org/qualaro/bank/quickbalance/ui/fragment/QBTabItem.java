package org.qualaro.bank.quickbalance.ui.fragment;

import org.banksa.bank.R;

/** The quick balance settings screen's tabs, in tab order. */
public enum QBTabItem {
    SELECT_ACCOUNTS(R.string.qb_tab_select_accounts),
    ACCOUNT_SETTINGS(R.string.qb_tab_account_settings);

    private final int tabTitle;

    QBTabItem(int tabTitle) {
        this.tabTitle = tabTitle;
    }

    public int getTabTitle() {
        return tabTitle;
    }
}
