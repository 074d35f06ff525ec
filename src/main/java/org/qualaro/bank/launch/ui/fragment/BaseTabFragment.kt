/*
 * Builds each launch tab from fragment_tab and titles it from the TabItem whose name is the
 * fragment's tag. On the home tab with quick balance enabled, it fills a RecyclerView through a
 * QuickBalanceAdapter and asks for a refresh on every resume. The refresh callback acts only on
 * updated accounts. When quick balance is off, the home tab adds the setup fragment as a child
 * instead.
 */
package org.qualaro.bank.launch.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.QuickBalanceAdapter
import app.core.QuickBalanceCallback
import app.core.QuickBalanceUpdater
import com.dorrifen.banking.commons.model.SBGError
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount
import org.banksa.bank.R
import org.qualaro.bank.quickbalance.ui.fragment.QuickBalanceSetupFragment

/**
 * A launch screen tab: shows the title of the TabItem it is tagged with. The home tab also hosts
 * quick balance: the balances once it is set up, the setup card until then.
 */
open class BaseTabFragment : Fragment() {

    /**
     * Set only on the home tab with quick balance enabled. onResume refreshes only while this is
     * non-null.
     */
    private var quickBalanceAdapter: QuickBalanceAdapter? = null

    /** Hears the balances for the home tab's quick balance list. */
    private val quickBalanceCallback = object : QuickBalanceCallback {
        override fun refresh() = QuickBalanceUpdater.refresh(this)
        override fun close() {}
        override fun complete() {}
        override fun onAccountsLoaded(accounts: List<QBAccount>) {}
        override fun onAccountsChanged(accounts: List<QBAccount>, changed: Boolean) {}
        override fun onError(e: SBGError) {}
        override fun showMessage(textRes: Int) {}
        override fun onAccountsUpdated(accounts: List<QBAccount>) {
            quickBalanceAdapter?.let {
                // The adapter gets its own copy of the accounts before redrawing, so later changes
                // to the list passed in do not reach it.
                it.accounts = accounts.toMutableList()
                it.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab, container, false)
        // The tag must be a TabItem name. A missing tag or any other name throws here.
        view.findViewById<TextView>(R.id.tab_title)!!.setText(TabItem.valueOf(tag!!).tabTitle)
        if (TabItem.HOME.name == tag) {
            if (QuickBalanceUpdater.isQuickBalanceEnabled()) {
                val list = view.findViewById<RecyclerView>(R.id.quick_balance_list)!!
                list.layoutManager = LinearLayoutManager(requireContext())
                quickBalanceAdapter = QuickBalanceAdapter(requireActivity())
                list.adapter = quickBalanceAdapter
                list.visibility = View.VISIBLE
            } else if (savedInstanceState == null) {
                childFragmentManager.beginTransaction().add(R.id.home_cards, QuickBalanceSetupFragment()).commit()
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        if (quickBalanceAdapter != null) {
            QuickBalanceUpdater.refresh(quickBalanceCallback)
        }
    }
}
