/*
 * A text input field for logon credentials that refuses text selection and the copy and cut menu.
 * Each of the three constructors the view system may call runs init(), which turns off long click
 * and selection and installs an action-mode callback that refuses to start.
 */
package org.qualaro.bank.logon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.textfield.TextInputEditText;

/**
 * A field for logon credentials: its text cannot be selected, copied or cut.
 */
public class CredentialsEditText extends TextInputEditText {

    public CredentialsEditText(Context context) {
        super(context);
        init();
    }

    public CredentialsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CredentialsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLongClickable(false);
        setTextIsSelectable(false);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }
}
