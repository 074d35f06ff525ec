/*
 * Click listener that calls onDismiss on the ToolBarPresenter given at construction, ignoring the
 * clicked View.
 */
package app.core;

import android.view.View;

public final class ToolBarDismissClickListener implements View.OnClickListener {
    private ToolBarPresenter toolBarPresenter;

    @Override
    public final void onClick(View view) {
        this.toolBarPresenter.onDismiss();
    }

    public ToolBarDismissClickListener(ToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
    }
}
