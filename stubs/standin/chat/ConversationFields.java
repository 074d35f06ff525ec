/*
 * The chat stand-in's conversation fields (cm.UpdateConversationField, part of MessagingSocket):
 * a consumer changes its own conversations only: the urgency (TTRField, ttrType NORMAL or URGENT)
 * of an open one, and its state (ConversationStateField CLOSE: resolved). Another consumer's or
 * an unknown conversation answers 404, a closed one 400.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;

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
}
