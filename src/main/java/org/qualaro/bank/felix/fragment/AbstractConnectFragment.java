package org.qualaro.bank.felix.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.ConnectCallActions;
import app.core.ConnectCategoryActions;
import app.core.ModelRegistry;
import app.core.SessionData;

import org.banksa.bank.R;

/**
 * A Connect step. Each step offers the chat (its "Chat with us" row) while no conversation runs;
 * the host switches that with setChatActive.
 */
public abstract class AbstractConnectFragment extends Fragment {
    private boolean chatActive;

    /** The Connect session id kept in the shared SessionData, or null. */
    public String getSessionId() {
        SessionData session = ModelRegistry.get(SessionData.class);
        return session == null || session.sessionId == null ? null : new String(session.sessionId, SessionData.CHARSET);
    }

    /** Whether this step offers the chat. */
    public void setChatActive(boolean chatActive) {
        this.chatActive = chatActive;
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.connect_chat_row).setVisibility(chatActive ? View.VISIBLE : View.GONE);
        }
    }

    /** Wires the chat row of a step's view; a tap starts the chat, which is no leaving of the flow. */
    protected final void bindChatRow(View view) {
        View chatRow = view.findViewById(R.id.connect_chat_row);
        chatRow.setVisibility(chatActive ? View.VISIBLE : View.GONE);
        chatRow.setOnClickListener(v -> {
            if (getActivity() instanceof ConnectCallActions) {
                ((ConnectCallActions) getActivity()).setIgnoreResume();
            }
            ((ConnectCategoryActions) requireActivity()).onRefresh();
        });
    }
}
