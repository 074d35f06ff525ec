package app.core;

import org.qualaro.bank.logon.fragment.FullCredentialFragment;

/**
 * When the forgot sheet of the FullCredentialFragment closes, its field takes the focus again.
 */
public final class FullCredentialSheetListener implements BottomSheetHiddenListener {

    private final FullCredentialFragment fragment;

    public FullCredentialSheetListener(FullCredentialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSheetHidden() {
        if (fragment.isAdded()) {
            FullCredentialFragment.focusCanNumberField(fragment);
        }
    }
}
