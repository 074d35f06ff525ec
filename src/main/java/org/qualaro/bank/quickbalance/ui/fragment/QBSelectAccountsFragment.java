package org.qualaro.bank.quickbalance.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.AccountListAdapter;

import org.banksa.bank.R;

/**
 * The settings screen's account picker: up to three of the accounts, numbered in the order they
 * were picked. The picked keys and accounts are the screen's own collections, shared by reference.
 */
public final class QBSelectAccountsFragment extends BaseQBFragment {
    public List<QBAccount> accounts = new ArrayList<>();
    public ArrayList<String> selectedKeys;
    public HashMap<String, QBAccount> selectedAccounts;
    public AccountListAdapter adapter;
    private String channel;

    public static QBSelectAccountsFragment newInstance(HashMap<String, QBAccount> selectedAccounts, ArrayList<String> selectedKeys, String channel) {
        QBSelectAccountsFragment fragment = new QBSelectAccountsFragment();
        fragment.selectedAccounts = selectedAccounts;
        fragment.selectedKeys = selectedKeys;
        fragment.channel = channel;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qb_select_accounts, container, false);
        RecyclerView list = view.findViewById(R.id.qb_select_accounts_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AccountListAdapter(accounts);
        adapter.listener = index -> {
            QBAccount account = accounts.get(index);
            if (account.isAvailable()) {
                selectAccount(account);
                refreshSelection();
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    /** Picks the account, or unpicks it when it is picked; a fourth pick is ignored. */
    public void selectAccount(QBAccount account) {
        String key = account.getAccountIndex();
        if (selectedKeys.contains(key)) {
            selectedKeys.remove(key);
            selectedAccounts.remove(key);
            account.setTag(-1);
        } else if (selectedKeys.size() < 3) {
            selectedKeys.add(key);
            selectedAccounts.put(key, account);
        }
    }

    /** Numbers the picked accounts in pick order and redraws the list. */
    public void refreshSelection() {
        for (int i = 0; i < selectedKeys.size(); i++) {
            QBAccount account = selectedAccounts.get(selectedKeys.get(i));
            if (account != null) {
                account.setTag(i);
            }
        }
        if (adapter != null) {
            adapter.accounts = accounts;
            adapter.notifyDataSetChanged();
        }
    }
}
