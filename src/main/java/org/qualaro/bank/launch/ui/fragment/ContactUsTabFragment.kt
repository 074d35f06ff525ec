package org.qualaro.bank.launch.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.core.CallUsItem
import app.core.ConnectLinkHandler
import org.banksa.bank.R

/**
 * The launch screen's Contact us tab: its "Call us" row opens Connect, and a Connect link that
 * ConnectLinkHandler kept opens Connect with the link, which places the call for it.
 */
class ContactUsTabFragment : BaseTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val row = layoutInflater.inflate(R.layout.item_connect_row, view as ViewGroup, false) as TextView
        row.setText(R.string.call_us)
        row.layoutParams = FrameLayout.LayoutParams(row.layoutParams).apply { gravity = Gravity.TOP }
        val callUs = CallUsItem(R.string.call_us, connectIntent(null))
        row.setOnClickListener { callUs.bind(it) }
        view.addView(row)
        openPendingLink()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            openPendingLink()
        }
    }

    private fun openPendingLink() {
        val linkId = ConnectLinkHandler.pendingLinkId ?: return
        ConnectLinkHandler.pendingLinkId = null
        startActivity(connectIntent(linkId))
    }

    /** Connect, started by name; with a link id, for the link /app/native/connect/intent/<id>. */
    private fun connectIntent(linkId: String?): Intent {
        val intent = Intent().setClassName(requireContext(), "org.qualaro.bank.felix.activity.ConnectCategoriesActivity")
        if (linkId != null) {
            intent.data = Uri.parse("https://www.brandthree.example/app/native/connect/intent/" + Uri.encode(linkId))
        }
        return intent
    }
}
