package org.qualaro.bank.launch.ui.fragment

import org.banksa.bank.R

/** The launch screen's tabs, in tab order; each tab's fragment is tagged with the item's name. */
enum class TabItem(val tabIcon: Int, val tabTitle: Int, val tabFragment: Class<out BaseTabFragment>) {
    HOME(R.drawable.ic_tab_home, R.string.tab_home, HomeTabFragment::class.java),
    PRODUCTS(R.drawable.ic_tab_products, R.string.tab_products, BaseTabFragment::class.java),
    CONTACT_US(R.drawable.ic_tab_contact_us, R.string.tab_contact_us, ContactUsTabFragment::class.java)
}
