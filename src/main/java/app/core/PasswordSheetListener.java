package app.core;

import org.qualaro.bank.logon.fragment.PasswordFragment;

/**
 * When the forgot sheet of the PasswordFragment closes, its field takes the focus again.
 */
public final class PasswordSheetListener implements BottomSheetHiddenListener {

    private final PasswordFragment fragment;

    public PasswordSheetListener(PasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSheetHidden() {
        if (fragment.isAdded()) {
            PasswordFragment.focusPasswordField(fragment);
        }
    }
}
