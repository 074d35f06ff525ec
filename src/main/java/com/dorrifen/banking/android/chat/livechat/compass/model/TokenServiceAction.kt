package com.dorrifen.banking.android.chat.livechat.compass.model

/** What a token request asks the Compass token service for: a new chat token or a fresh one. */
enum class TokenServiceAction {
    CREATE,
    REFRESH
}
