package app.core;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.List;

/** The quick balance settings screen's side of its tabs. */
public interface QuickBalanceSettingsCallback {
    void onSettingsLoaded(List<? extends QBAccount> list, boolean enabled);

    /** Lets the tabs take touches only while the quick balance switch allows it. */
    void setTabTouchListeners(boolean isSwitchChecked);
}
