package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.toolbar.ConversationToolBar;

public final class ToolBarDismissClickListener implements View.OnClickListener {
    private ToolBarPresenter toolBarPresenter;

    @Override
    public final void onClick(View view) {
        ConversationToolBar.onDismissClicked(this.toolBarPresenter);
    }

    public ToolBarDismissClickListener(ToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
    }
}
