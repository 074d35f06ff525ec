package org.qualaro.bank.tile.model

// A quick link: display name and icon resource id.
data class QuickLinkItem(val name: String, val iconResId: Int)
