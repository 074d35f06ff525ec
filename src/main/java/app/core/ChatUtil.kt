/*
 * Central singleton that starts a live chat and routes its broadcast events. startChatFromMessage
 * stores the message as currentMessage and calls requestJwtToken, which sends a token request and
 * passes the response to handleTokenSuccess or handleTokenError. On success the first request
 * launches the chat view, and a refresh hands the new token to the existing view. Chat broadcasts
 * reach actionListener, which reads currentMessage for analytics and ChatStatusReporter and then
 * forwards each intent to the registered listeners. Most view operations go through chatView and
 * do nothing while it is null.
 */
package app.core

import android.app.Activity
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.dorrifen.banking.android.chat.base.domain.ChatMessage
import com.dorrifen.banking.android.chat.base.domain.ChatTokenResponse
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenRequest
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatTokenResponse
import com.dorrifen.banking.android.chat.livechat.compass.model.TokenServiceAction
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatLaunchAttributes
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage
import com.dorrifen.banking.android.commons.util.AlertDialogUtil
import com.dorrifen.banking.commons.CommonsRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.banksa.bank.R

object ChatUtil {
    
    private val TAG = "ChatUtil"
    
    /**
     * Filled by addListener without duplicates; each entry receives every intent that
     * actionListener gets, after actionListener's own handling.
     */
    private val listeners = ArrayList<ChatCallbacks.Listener>()
    @JvmField
    var chatReceiver: BroadcastReceiver? = null
    @JvmField
    var clientProvider: ChatClientProvider? = null
    @JvmField
    var configProvider: ChatConfigProvider? = null
    @JvmField
    var client: ChatClient? = null
    
    // chat settings
    var chatSettings: ChatSettings? = null
    var configFactory: ChatConfigFactory? = null
    var chatView: ChatView? = null        // performs operations against the view
    /**
     * Set by startChatFromMessage and cleared by clearCurrentMessage or the fragment-closed
     * action; actionListener's branches act only while it holds a LiveChatMessage.
     */
    var currentMessage: ChatMessage? = null
    
    //region public methods
    fun postInitToView(context: Context) {
        // Runs only when the "chat.native" flag is true (default false); posting to the main
        // looper makes initView run on the UI thread whatever thread calls this.
        if ((ConfigHolder.config ?: CommonsRegistry.lookup(ConfigSource::class.java).also { ConfigHolder.config = it }).getBoolean("chat.native", false)) {
            Handler(Looper.getMainLooper()).post {
                chatView?.initView(context)
            }
        }
    }
    
    /**
     * Always deserializes into LiveChatMessage with case-insensitive enum matching, so an enum
     * written in any letter case maps to its constant; Jackson's parse exceptions reach the
     * caller.
     */
    fun parseChatMessage(requestBody: String): ChatMessage {
        // enum values are matched case-insensitively
        val caseInsensitiveEnums: Boolean? = true
        return if (caseInsensitiveEnums == true)
            ObjectMapper().enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS)
                .readValue(requestBody, LiveChatMessage::class.java)
        else
            ObjectMapper().readValue(requestBody, LiveChatMessage::class.java)
    }
    
    fun hideIndicator(callback: ResultCallback<Int, Exception>) {
        chatView?.setIndicator(callback)
    }
    fun showDismissDialog(callback: ResultCallback<Boolean, Exception>) {
        chatView?.confirmDismiss(callback)
    }
    fun closeChat() {
        chatView?.closeChat()
    }
    fun hideAndReports(activity: Activity) {
        chatView?.hideChat(activity)
    }
    fun clearCurrentMessage() {
        currentMessage = null
    }
    
    fun cancelNotifications(activity: Activity) {
        (activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(-1)
    }
    
    fun logDialogDismissed() {
        LoggerHolder.debug(TAG, "Dialog was dismissed...")
    }
    
    //endregion Public methods
    
    //region Callback Helpers
    fun handleTokenError(activity: Activity, response: ChatTokenResponse, isRefresh: Boolean) {
        // Hides the chat first, then picks the dialog text. A refresh keeps the refresh error
        // text, and a first request switches to the token error text. One error code skips the
        // dialog and broadcasts session expiry instead. Example: a non-refresh
        // LiveChatTokenResponse with an empty errors list shows chat_token_service_error_message.
        chatView?.hideChat(activity)
        var msg = R.string.chat_refresh_token_service_error_message
        var compassErrorCode: String? = null
        if (response is LiveChatTokenResponse) {
            val result = response.errors
            if (result.isNullOrEmpty()) {
                if (!isRefresh) {
                    msg = R.string.chat_token_service_error_message
                }
            } else {
                // Only the first error's code is examined.
                compassErrorCode = result?.get(0)?.code
                if ("70000010" == compassErrorCode) {
                    // Goes through actionListener, which has no branch for this action, so only
                    // the registered listeners see it.
                    val intent = Intent().apply { action = "lp_session_expired" }
                    actionListener.onReceive(intent)
                    // -1 marks "no dialog" for the check below.
                    msg = -1
                } else if (!isRefresh) {
                    msg = R.string.chat_token_service_error_message
                }
            }
        } else {
            if (!isRefresh)
                msg = R.string.chat_token_service_error_message
        }
        
        if (msg != -1) {
            
            val text = activity.getString(msg)
            
            LoggerHolder.debug(TAG, text)
            
            // runOnUiThread lets the token callback call this from any thread while the dialog is
            // still built on the UI thread.
            activity.runOnUiThread {
                AlertDialogUtil.INSTANCE.showOkDialog(
                    activity,
                    R.string.chat_unavailable,
                    msg,
                    DialogInterface.OnClickListener { _, _ ->
                        LoggerHolder.debug(TAG, "Dialog was dismissed...")
                    }
                )
            }
        }
        
    }
    
    /**
     * A refresh only hands the new JWT to an existing view and broadcasts lp_on_token_refreshed to
     * the listeners. A first request launches the chat only when chatSettings is set and the
     * message is a LiveChatMessage. Otherwise it just logs.
     */
    fun handleTokenSuccess(activity: Activity, chatMessage: ChatMessage, response: ChatTokenResponse, isRefresh: Boolean) {
        if (isRefresh) {
            chatView?.let {
                val jwtToken = (response as LiveChatTokenResponse).jwtToken!!
                it.setJwtToken(jwtToken)
            }
            val intent = Intent().apply { action = "lp_on_token_refreshed" }
            actionListener.onReceive(intent)
        } else {
            val liveResponse = response as LiveChatTokenResponse
            LoggerHolder.info(TAG, "@startEvdeDexActivity")
            if (chatSettings != null) {
                when (chatMessage) {
                    is LiveChatMessage -> chatView?.startLiveChat(
                        activity,
                        LiveChatLaunchAttributes(chatMessage),
                        liveResponse
                    )
                
                    else -> LoggerHolder.debug(TAG, "No handler found for given chatMessage")
                }
            }
        }
    }
    
    /**
     * Stores the message before requesting the token, so chat events can find it later; returns
     * true whatever the token outcome.
     */
    fun startChatFromMessage(activity: Activity, chatMessage: ChatMessage) : Boolean {
        currentMessage = chatMessage
        requestJwtToken(activity, chatMessage, false)
        
        return true
    }
    
    //endregion Callback Helpers
    
    @JvmStatic
    fun addListener(listener: ChatCallbacks.Listener)  {
        // The contains check keeps each listener registered once, so it is notified once per
        // intent.
        if (!listeners.contains(listener))
            listeners.add(listener)
    }
    
    @JvmStatic
    fun removeListener(listener: ChatCallbacks.Listener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }
    
    /**
     * Only LiveChatMessage builds a request; other message types make this a no-op apart from the
     * log line.
     */
    fun requestJwtToken(activity: Activity, chatMessage: ChatMessage, isRefresh: Boolean) {
        
        LoggerHolder.debug(TAG, "@getJwtForChat")
        
        when (chatMessage) {
    
            is LiveChatMessage -> {
                val postData = LiveChatTokenRequest(
                    if (isRefresh) TokenServiceAction.REFRESH
                    else TokenServiceAction.CREATE,
                    environment = (ConfigHolder2.provider ?: CommonsRegistry.lookup(EnvironmentProvider::class.java).also { ConfigHolder2.provider = it }).getEnvironment(),
                    brandId = chatMessage.code,
                    usid = chatMessage.token ?: run {
                        // With no token this shows the error dialog, and the return leaves
                        // requestJwtToken entirely, so no token request is sent.
                        activity.runOnUiThread {
                            AlertDialogUtil.INSTANCE.showOkDialog(
                                activity,
                                R.string.chat_unavailable,
                                if (isRefresh) R.string.chat_refresh_token_service_error_message
                                else R.string.chat_token_service_error_message,
                                DialogInterface.OnClickListener { _, _ -> logDialogDismissed() }
                            )
                        }
                        return
                    })
                
                // With no adapter registered nothing happens. A LiveChatTokenResponse with a
                // non-empty jwtToken counts as success, and any other response goes to
                // handleTokenError.
                CommonsRegistry.lookup(TokenServiceAdapter::class.java)?.requestToken(postData, object : TokenCallback {
                    override fun onTokenResponse(response: ChatTokenResponse) {
                        if (response is LiveChatTokenResponse && !response.jwtToken.isNullOrEmpty()) {
                            handleTokenSuccess(activity, chatMessage, response, isRefresh)
                        } else
                            handleTokenError(activity, response, isRefresh)
                    }
                    
                })
            }
        }
    }
    
    /**
     * Turns the callback-based agent lookup into a suspend call. Success resumes with the info,
     * which may be null. An error cancels the coroutine with that throwable, so the await throws;
     * both callers here catch it and use null.
     */
    suspend fun awaitAgentDetails() : ChatAgentInfo? {
        return suspendCancellableCoroutine {
            ChatAdapter.getAgentDetails(object :
                ResponseCallback<ChatAgentInfo?, Throwable> {
                override fun onError(t: Throwable) {
                    it.cancel(t as Exception)
                }
                
                override fun onSuccess(agentInfo: ChatAgentInfo?) {
                    it.resume(agentInfo) { }
                }
            })
        }
    }
    
    /**
     * Each matched action is a non-null string, so intent is non-null inside the branches where
     * intent!! is used.
     */
    val actionListener: ChatCallbacks.Listener = object : ChatCallbacks.Listener {
        override fun onReceive(intent: Intent?) {
            
            when (intent?.action) {
        
                "LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION" -> {
                    (currentMessage as? LiveChatMessage)?.let {
                        ChatStatusReporter.reportStatus(intent!!, it)
                    }
                }
        
                "LP_ON_CONVERSATION_STARTED_INTENT_ACTION" -> {
                    (currentMessage as? LiveChatMessage)?.let { chatMessage ->
                        GlobalScope.launch(Dispatchers.Default) {
                            val agent = try { awaitAgentDetails() } catch (e: Exception) { null }
                            LiveChatAnalytics.trackFullscreenWithAgent("liveChat-interactive", chatMessage, agent)
                        }
                        ChatStatusReporter.reportStatus(intent!!, chatMessage)
                    }
                }
        
                "LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION" -> {
                    (currentMessage as? LiveChatMessage)?.let {
                        LiveChatAnalytics.trackFullscreen("liveChat-ended", it)
                        ChatStatusReporter.reportStatus(intent!!, it)
                    }
                }
        
                "LP_ON_CONVERSATION_FRAGMENT_CLOSED_INTENT_ACTION" -> {
                    // Clearing the message makes later events skip their handling until the next
                    // startChatFromMessage.
                    if (currentMessage is LiveChatMessage) {
                        currentMessage = null
                    }
                }
        
                "LP_ON_CSAT_LAUNCHED_INTENT_ACTION" -> {
                    (currentMessage as? LiveChatMessage)?.let {
                        LiveChatAnalytics.trackNavigation("liveChat-feedback-start", "", it.token ?: "")
                    }
                }
        
                "LP_ON_CSAT_DISMISSED_INTENT_ACTION" -> {
                    (currentMessage as? LiveChatMessage)?.let {
                        LiveChatAnalytics.trackNavigation("liveChat-feedback-end", "", it.token ?: "")
                    }
                }
            }
            // Runs for every intent, including null and unmatched actions, after the branch
            // handling above.
            listeners.forEach { it.onReceive(intent) }
        }
    }

    /** Hands the chat broadcasts that chatReceiver gets to actionListener. */
    @JvmField
    val callback = ChatReceiver.IntentListener { intent -> actionListener.onReceive(intent) }
    
    // Connect: new chat messages arrived while the Connect screen is in front.
    @JvmStatic
    fun showUnreadMessages(activity: Activity) {
        // A short toast; Toast needs a thread with a looper, normally the UI thread.
        Toast.makeText(activity, R.string.chat_unread_messages, Toast.LENGTH_SHORT).show()
    }
}
