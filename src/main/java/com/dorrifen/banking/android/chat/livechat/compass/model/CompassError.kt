package com.dorrifen.banking.android.chat.livechat.compass.model

/** An error the Compass service reports; code tells which. */
class CompassError(var code: String? = null)
