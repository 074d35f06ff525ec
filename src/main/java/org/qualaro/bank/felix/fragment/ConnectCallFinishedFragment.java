/*
 * Builds the screen shown after the call. Its two buttons pass the choice to the hosting
 * activity's ConnectCallActions, and the chat row comes from AbstractConnectFragment.
 */
package org.qualaro.bank.felix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.ConnectCallActions;

import org.banksa.bank.R;

/** Shown when the customer comes back from the call: on to banking or back to Connect. */
public final class ConnectCallFinishedFragment extends AbstractConnectFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect_call_finished, container, false);
        // The cast assumes the host activity implements ConnectCallActions. Any other host fails
        // here with a ClassCastException as soon as the view is built.
        ConnectCallActions actions = (ConnectCallActions) requireActivity();
        view.findViewById(R.id.connect_go_to_banking).setOnClickListener(v -> actions.onGoToBanking());
        view.findViewById(R.id.connect_back_to_connect).setOnClickListener(v -> actions.onBackNavigation());
        bindChatRow(view);
        return view;
    }
}
