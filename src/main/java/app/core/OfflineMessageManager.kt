/*
 * Sends messages queued while offline and tracks the event ids already pending, so the same record
 * is not enqueued twice. userId, isEnabled and isConnected are delegated to the given
 * OfflineConfig. After sending, the dialog and conversation stores are cleared for that
 * conversation.
 */
package app.core

class OfflineMessageManager(
    @JvmField val delegate: OfflineConfig,
    @JvmField val conversations: OfflineStore,
    @JvmField val dialogs: DialogRepository,
    @JvmField val pendingStore: OfflineMessageStore,
    @JvmField val offlineQueue: OfflineQueue
) : OfflineConfig by delegate {

    /** Offline mode is active while it is on and the brand is not connected. */
    @JvmField val offlineState = OfflineState()

    inner class OfflineState {
        fun isActive(): Boolean = isEnabled && !isConnected
    }

    fun sendOfflineMessages(dialog: Dialog2, messages: List<MessageEntry>) {
        // Copied into a mutable set so that ids sent in this call can be added and saved back
        // below.
        val pending = pendingStore.getPending(userId).toMutableSet()
        // skip messages that are already pending
        val sequence = messages
            .asSequence()
            .filterNot { pending.contains(it.record.eventId) }
            .iterator()

        while (sequence.hasNext()) {
            val item = sequence.next()
            val message = item.record
            Logger4.d("OfflineManager", "Sending offline message: ${Logger4.mask(message)}", null)
            // The sequence is lazy, so filterNot checks this set as it iterates, and a later
            // duplicate in the same list is skipped.
            pending.add(message.eventId)
            enqueue(item)
        }
        pendingStore.savePending(dialog.dialogId, pending)
        clearConversation(dialog.conversationId)
    }

    fun clearConversation(conversationId: String) {
        Logger4.d("OfflineManager", "Clear offline dialog and conversation", null)
        dialogs.clearDialog(conversationId)
        conversations.removeDialogs(conversationId)
    }

    companion object {
        @JvmStatic
        fun OfflineMessageManager.clearOfflineState(): Void? {
            // Any exception from clearing is swallowed, and the function returns null either way.
            runCatching {
                pendingStore.clearConversation(userId)
            }
            return null
        }
    }
}
