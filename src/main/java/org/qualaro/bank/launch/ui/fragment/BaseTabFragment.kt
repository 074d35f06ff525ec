package org.qualaro.bank.launch.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.banksa.bank.R

/** A launch screen tab: shows the title of the TabItem it is tagged with. */
open class BaseTabFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tab, container, false)
        view.findViewById<TextView>(R.id.tab_title)!!.setText(TabItem.valueOf(tag!!).tabTitle)
        return view
    }
}
