/*
 * Shows or hides a view as edited text crosses 8 characters; FullCredentialFragment attaches it to
 * the CAN field to toggle the issue-number spinner frame.
 */
package org.qualaro.bank.logon.fragment;

import android.text.Editable;
import android.view.View;

import app.core.SimpleTextWatcher;

public final class IssueNumberVisibilityWatcher extends SimpleTextWatcher {

    // Fields
    // ======
    private View view;

    // Constructors
    // ============
    IssueNumberVisibilityWatcher(View view) {
        super();
        this.view = view;
    }

    // Methods
    // =======
    @Override
    public void afterTextChanged(Editable s) {
        // The issue number spinner is shown only for input longer than eight characters
        int length = s.toString().length();
        int visibility = view.getVisibility();
        // Only GONE and VISIBLE are swapped, so an INVISIBLE view is left alone. A 9th character
        // shows the view, and deleting back to 8 hides it.
        if (length > 8 && visibility == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else if (length <= 8 && visibility == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
