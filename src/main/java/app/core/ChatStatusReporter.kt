/*
 * Builds a LiveChatStatusReportingRequest from a chat message and a chat broadcast intent, then
 * submits it through a LiveChatStatusReportingService taken from CommonsRegistry, if one is
 * registered. The intent action decides which fields are filled and whether anything is sent.
 * Resolved and resumed actions send at once. The started action adds campaign and visitor ids from
 * the SDK's consumer attachment and sends only if both are present. The agent-details-changed
 * action fetches agent details on a background coroutine and sends only when a nickname comes
 * back. Any other action sends nothing.
 */
package app.core

import android.content.Intent
import com.dorrifen.banking.android.chat.livechat.compass.model.LiveChatStatusReportingRequest
import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage
import com.dorrifen.banking.commons.CommonsRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChatStatusReporter {
    /**
     * Resolved once, on first access to the object; the ?. call below turns a null lookup into an
     * empty status code.
     */
    private val statusApi =  CommonsRegistry.lookup(StatusApi::class.java)
    
    private var statusReportHandler: LiveChatStatusReportingService? = null
    
    /**
     * Looked up only when registered, so a missing service leaves the handler null and every
     * submitStatusReport call below is skipped.
     */
    init {
        if (CommonsRegistry.isRegistered(LiveChatStatusReportingService::class.java))
            statusReportHandler = CommonsRegistry.lookup(LiveChatStatusReportingService::class.java)
    }
    
    fun reportStatus(intent: Intent, chatMessage: LiveChatMessage) {
        // The first call caches the provider in ConfigHolder2, so later reports skip the registry
        // lookup.
        val env = (ConfigHolder2.provider ?: CommonsRegistry.lookup(EnvironmentProvider::class.java).also { ConfigHolder2.provider = it }).getEnvironment()
        // Null token and brand code become empty strings, so the request always gets non-null
        // values for these fields.
        val usid = chatMessage.token ?: ""
        val statusCode = statusApi?.getStatusCode(intent) ?: ""
        val brand = chatMessage.code ?: ""
        
        val report = LiveChatStatusReportingRequest("01.00", env, usid, statusCode, brandId = brand)
        
        // Copies agent id and nickname onto the report even when they are null, then sends only if
        // the nickname is non-empty; an agent with nickname "" or a null result sends nothing.
        fun check(res: ChatAgentInfo?) {
            report.apply {
                agentId = res?.mEmployeeId
                agentName = res?.mNickName
            }
    
            if (res?.mNickName.isNullOrEmpty())
                return
    
            statusReportHandler?.submitStatusReport(report, null)
        }
        
        // Read for every action, but only the started branch uses it.
        val consumerAttachment = SdkInstance.getInstance()?.consumerState?.viewParams?.attachment
        
        when (intent.action) {
            // a) LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION
            "LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION",
            
            // b) LP_ON_CONVERSATION_RESUMED_INTENT_ACTION
            "LP_ON_CONVERSATION_RESUMED_INTENT_ACTION" -> {
                statusReportHandler?.submitStatusReport(report, null)
            }
            
            // c) LP_ON_CONVERSATION_STARTED_INTENT_ACTION
            "LP_ON_CONVERSATION_STARTED_INTENT_ACTION" -> {
                // With no attachment, campaignId and visitorId keep whatever the request
                // constructor set.
                consumerAttachment?.let {
                    report.campaignId = it.campaignId?.toString()
                    report.visitorId  = it.visitorId
                }
                
                with (report) {
                    // Both ids must be non-empty; for example, a campaign id of "12" with a null
                    // visitorId sends nothing.
                    if (!campaignId.isNullOrEmpty() && !visitorId.isNullOrEmpty()) {
                        statusReportHandler?.submitStatusReport(this, null)
                    }
                }
            }
    
            // d) LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION
            "LP_ON_AGENT_DETAILS_CHANGED_INTENT_ACTION" -> {
    
                // Runs off the calling thread; a failed fetch becomes null, so check clears the
                // agent fields and sends nothing.
                GlobalScope.launch(Dispatchers.Default) {
                    val agent = try { ChatUtil.awaitAgentDetails() } catch (e: Exception) { null }
                    check(agent)
                }
            }
        }
    }
}
