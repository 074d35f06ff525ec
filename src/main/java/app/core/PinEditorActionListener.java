/*
 * Forwards each IME action of the PIN field to PinFragment's static handler, together with the
 * fragment given at construction; the handler's boolean goes back to TextView, where true marks
 * the action as consumed.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

import org.qualaro.bank.logon.fragment.PinFragment;

/**
 * The PIN field's IME action: Go submits a complete PIN.
 */
public final class PinEditorActionListener implements TextView.OnEditorActionListener {

    private final PinFragment fragment;

    public PinEditorActionListener(PinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return PinFragment.handleEditorAction(fragment, view, actionId);
    }
}
