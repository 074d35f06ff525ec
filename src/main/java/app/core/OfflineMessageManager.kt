package app.core

class OfflineMessageManager(
    val delegate: OfflineConfig,
    private val conversations: OfflineStore,
    private val dialogs: DialogRepository,
    val pendingStore: OfflineMessageStore,
    private val offlineQueue: OfflineQueue
) : OfflineConfig by delegate {

    private fun sendOfflineMessages(dialog: DialogRecord, messages: List<ChatItem>) {
        val pending = pendingStore.getPending(userId).toMutableSet()
        // skip messages that are already pending
        val sequence = messages
            .asSequence()
            .filterNot { pending.contains(it.record.eventId) }
            .iterator()

        while (sequence.hasNext()) {
            val item = sequence.next()
            val message = item.record
            Logger2.d("OfflineManager", "Sending offline message: ${Logger2.describe(message)}")
            pending.add(message.eventId)
            enqueue(item)
        }
        pendingStore.savePending(dialog.dialogId, pending)
        clearConversation(dialog.conversationId)
    }

    private fun clearConversation(conversationId: String) {
        Logger2.d("OfflineManager", "Clear offline dialog and conversation")
        dialogs.closeDialog(conversationId)
        conversations.removeDialogs(conversationId)
    }

    companion object {
        private fun OfflineMessageManager.clearOfflineState(): Void? {
            runCatching {
                pendingStore.clearConversation(userId)
            }
            return null
        }
    }
}
