package app.core;

import android.view.View;

import com.dorrifen.banking.android.chat.livechat.ui.toolbar.ConversationToolBar;

public final class ToolBarActionClickListener implements View.OnClickListener {
    private ToolBarPresenter toolBarPresenter;

    @Override
    public final void onClick(View view) {
        ConversationToolBar.onActionClicked(this.toolBarPresenter);
    }

    public ToolBarActionClickListener(ToolBarPresenter toolBarPresenter) {
        this.toolBarPresenter = toolBarPresenter;
    }
}
