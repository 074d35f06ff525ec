package com.dorrifen.banking.android.chat.livechat.domain

/** What the chat view is started with: the message that asked for the chat. */
class LiveChatLaunchAttributes(val message: LiveChatMessage)
