package app.core

import com.dorrifen.banking.commons.CommonsRegistry

/**
 * What the bank's chat glue asks of the messaging layer, which registers its implementation in
 * CommonsRegistry. Called on the type, it goes to the registered implementation.
 */
interface ChatAdapter {

    /** Reports the details of the agent in the current conversation (null when there is none). */
    fun getAgentDetails(callback: ResponseCallback<ChatAgentInfo?, Throwable>)

    companion object {
        fun getAgentDetails(callback: ResponseCallback<ChatAgentInfo?, Throwable>) {
            CommonsRegistry.lookup(ChatAdapter::class.java).getAgentDetails(callback)
        }
    }
}
