/*
 * The chat stand-in's conversation fields (cm.UpdateConversationField, part of MessagingSocket):
 * a consumer changes its own conversations only: the urgency (TTRField, ttrType NORMAL or URGENT)
 * of an open one, and its state (ConversationStateField CLOSE: resolved). Another consumer's or
 * an unknown conversation answers 404, a closed one 400.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ConversationFields {
    /** The urgency of each conversation changed so far (NORMAL or URGENT). */
    public final Map<String, String> ttrTypes = new ConcurrentHashMap<>();
    /** The conversations resolved. */
    public final Set<String> closed = ConcurrentHashMap.newKeySet();

    /** Applies the request's fields; the answer's code. */
    int update(ChatServer.Account account, String consumerId, JsonNode body) {
        String conversationId = body.path("conversationId").asText();
        if (!consumerId.equals(account.conversations.get(conversationId))) {
            return 404;
        }
        if (closed.contains(conversationId)) {
            return 400;
        }
        for (JsonNode field : body.path("conversationField")) {
            String name = field.path("field").asText();
            if ("TTRField".equals(name) && ("NORMAL".equals(field.path("ttrType").asText()) || "URGENT".equals(field.path("ttrType").asText()))) {
                ttrTypes.put(conversationId, field.path("ttrType").asText());
            } else if ("ConversationStateField".equals(name) && "CLOSE".equals(field.path("conversationState").asText())) {
                closed.add(conversationId);
            } else {
                return 400;
            }
        }
        return 200;
    }

    // Conversation menu from the screen: what the service tells of a changed conversation.
    /** The brand's times to respond (ms): to a normal conversation and to an urgent one. */
    public long normalTtr = 3_600_000L;
    public long urgentTtr = 600_000L;
    /** Until when the brand's agents are away (off hours); 0 while they work. */
    public volatile long offHoursUntil;
    /** When each conversation was created (cqm.ConsumerRequestConversation). */
    final Map<String, Long> started = new ConcurrentHashMap<>();

    /**
     * The conversation as its change notification tells it: its state, its urgency with the time
     * to respond that goes with it, the off hours still to come, and its main dialog.
     */
    ObjectNode changed(String conversationId) {
        long now = System.currentTimeMillis();
        long start = started.getOrDefault(conversationId, now);
        String state = closed.contains(conversationId) ? "CLOSE" : "OPEN";
        String ttrType = ttrTypes.getOrDefault(conversationId, "NORMAL");
        ObjectNode result = ChatServer.JSON.createObjectNode().put("conversationId", conversationId);
        ObjectNode details = result.putObject("conversationDetails").put("state", state).put("startTs", start);
        details.putObject("ttr").put("ttrType", ttrType).put("value", "URGENT".equals(ttrType) ? urgentTtr : normalTtr);
        if (offHoursUntil > now) {
            details.putObject("delay").put("tillWhen", offHoursUntil).put("delay", offHoursUntil - now);
        }
        ObjectNode participants = details.putObject("participants");
        participants.putArray("agents");
        participants.putArray("assignedAgents");
        ObjectNode dialog = details.putArray("dialogs").addObject().put("dialogId", conversationId).put("dialogType", "MAIN")
                .put("channelType", "MESSAGING").put("state", state).put("creationTs", start);
        if (closed.contains(conversationId)) {
            details.put("endTs", now);
            dialog.put("closeReason", "CONSUMER").put("endTs", now);
        }
        return result;
    }
}
