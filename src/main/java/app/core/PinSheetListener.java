package app.core;

import org.qualaro.bank.logon.fragment.PinFragment;

/**
 * When the forgot sheet of the PinFragment closes, its field takes the focus again.
 */
public final class PinSheetListener implements BottomSheetHiddenListener {

    private final PinFragment fragment;

    public PinSheetListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSheetHidden() {
        if (fragment.isAdded()) {
            PinFragment.focusPinField(fragment);
        }
    }
}
