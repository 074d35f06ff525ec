/*
 * Passes the keyboard's send action from a text field to an InputController by calling submit, and
 * reports it as handled; any other editor action is left to the TextView.
 */
package app.core;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener {
    private InputController controller;

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        InputController inputController = this.controller;
        // 4 == EditorInfo.IME_ACTION_SEND
        if (i != 4) {
            // Returning false lets the TextView apply its default handling.
            return false;
        }
        inputController.submit();
        return true;
    }

    public EditorDoneListener(InputController inputController) {
        this.controller = inputController;
    }
}
