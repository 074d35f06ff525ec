/*
 * Click listener that calls onAction on the ToolBarPresenter given at construction, ignoring the
 * clicked View.
 */
package app.core;

import android.view.View;

public final class ToolBarActionClickListener implements View.OnClickListener {
    private ToolBarPresenter toolBarPresenter;

    @Override
    public final void onClick(View view) {
        this.toolBarPresenter.onAction();
    }

    public ToolBarActionClickListener(ToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
    }
}
