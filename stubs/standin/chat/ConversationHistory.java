/*
 * The chat stand-in's conversation history (part of MessagingSocket): the conversations it holds
 * for a brand's customers, each with its main dialog and messages. On the socket it answers
 * cqm.SubscribeExConversations ({subscriptionId}, then the notification
 * cqm.ExConversationChangeNotification with the consumer's held conversations),
 * cqm.SearchConversations (those started in [startFrom, startTo)), ms.QueryMessages (a dialog's
 * messages after newerThanSequence) and ms.SubscribeMessagingEvents. agentJoins notifies the
 * subscription of an agent assigned to the consumer's open conversation.
 */
package standin.chat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConversationHistory {
    private final ChatServer server;
    private final MessagingSocket socket;
    private final Map<String, Conversation> conversations = new ConcurrentHashMap<>();

    /** A held conversation (its main dialog bears its id): its customer, state, times, agent and message events. */
    static final class Conversation {
        final String id = UUID.randomUUID().toString();
        final String accountId;
        final String customerId;
        final String agentId;
        final String state;
        final long startTs;
        final long endTs;
        final List<ObjectNode> messages = new CopyOnWriteArrayList<>();

        Conversation(String accountId, String customerId, String agentId, String state, long startTs, long endTs) {
            this.accountId = accountId;
            this.customerId = customerId;
            this.agentId = agentId;
            this.state = state;
            this.startTs = startTs;
            this.endTs = endTs;
        }
    }

    ConversationHistory(ChatServer server, MessagingSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    /**
     * Holds a conversation of the brand's customer with the agent, closed by the agent at endTs;
     * its texts alternate agent and consumer, the agent first, a second apart from startTs.
     * Returns its id.
     */
    public String closedConversation(String accountId, String customerId, String agentId, long startTs, long endTs, String... texts) {
        Conversation conversation = new Conversation(accountId, customerId, agentId, "CLOSE", startTs, endTs);
        for (int i = 0; i < texts.length; i++) {
            boolean agent = i % 2 == 0;
            ObjectNode message = ChatServer.JSON.createObjectNode().put("sequence", i).put("serverTimestamp", startTs + 1000L * (i + 1))
                    .put("originatorId", agent ? accountId + "." + agentId : "consumer:" + customerId)
                    .put("dialogId", conversation.id).put("conversationId", conversation.id)
                    .put("eventId", conversation.id + ":" + i);
            message.putObject("originator").put("role", agent ? "AGENT" : "CONSUMER");
            message.putObject("event").put("type", "ContentEvent").put("contentType", "text/plain").put("message", texts[i]);
            conversation.messages.add(message);
        }
        conversations.put(conversation.id, conversation);
        return conversation.id;
    }

    boolean answers(String type) {
        return type.equals("cqm.SubscribeExConversations") || type.equals("cqm.SearchConversations")
                || type.equals("ms.QueryMessages") || type.equals("ms.SubscribeMessagingEvents");
    }

    /** Fills the answer's body; returns its code. */
    int answer(MessagingSocket.Connection connection, String type, JsonNode body, ObjectNode result) {
        if (type.equals("cqm.SubscribeExConversations")) {
            connection.subscriptionId = UUID.randomUUID().toString();
            result.put("subscriptionId", connection.subscriptionId);
        } else if (type.equals("cqm.SearchConversations")) {
            ArrayNode found = result.putArray("conversations");
            long from = body.path("startFrom").asLong();
            long to = body.path("startTo").asLong();
            for (Conversation conversation : of(connection)) {
                if (conversation.startTs >= from && conversation.startTs < to) {
                    found.add(result(conversation));
                }
            }
        } else if (type.equals("ms.QueryMessages")) {
            Conversation conversation = conversations.get(body.path("dialogId").asText());
            if (conversation == null || !of(connection).contains(conversation)) {
                return 404;
            }
            ArrayNode messages = result.putArray("messages");
            for (ObjectNode message : conversation.messages) {
                if (message.path("sequence").asInt() > body.path("newerThanSequence").asInt(-1)) {
                    messages.add(message);
                }
            }
        }
        return 200;
    }

    /** After a subscription's answer: the notification of the consumer's held conversations. */
    void answered(MessagingSocket.Connection connection, String type, ObjectNode result) throws IOException {
        if (!type.equals("cqm.SubscribeExConversations")) {
            return;
        }
        ObjectNode body = ChatServer.JSON.createObjectNode().put("subscriptionId", result.path("subscriptionId").asText());
        ArrayNode changes = body.putArray("changes");
        for (Conversation conversation : of(connection)) {
            changes.addObject().put("type", "UPSERT").set("result", result(conversation));
        }
        socket.notify(connection.consumerId, "cqm.ExConversationChangeNotification", body);
    }

    /**
     * The agent joins the consumer's open conversation (its main dialog bears its id): the
     * subscription's change notification lists the agent as the conversation's assigned agent.
     */
    public void agentJoins(String accountId, String conversationId, String agentId) throws IOException {
        String consumerId = server.account(accountId).conversations.get(conversationId);
        ObjectNode result = ChatServer.JSON.createObjectNode().put("conversationId", conversationId);
        ObjectNode details = result.putObject("conversationDetails").put("state", "OPEN").put("startTs", System.currentTimeMillis());
        ObjectNode participants = details.putObject("participants");
        participants.putArray("agents").add(agentId);
        participants.putArray("assignedAgents").add(agentId);
        details.putArray("dialogs").addObject().put("dialogId", conversationId).put("dialogType", "MAIN")
                .put("channelType", "MESSAGING").put("state", "OPEN").put("creationTs", System.currentTimeMillis());
        for (MessagingSocket.Connection connection : socket.connections) {
            if (consumerId.equals(connection.consumerId) && connection.subscriptionId != null) {
                ObjectNode frame = ChatServer.JSON.createObjectNode().put("kind", "notification").put("type", "cqm.ExConversationChangeNotification");
                ObjectNode body = frame.putObject("body").put("subscriptionId", connection.subscriptionId);
                body.putArray("changes").addObject().put("type", "UPSERT").set("result", result);
                connection.send(frame.toString());
            }
        }
    }

    /** The agent's messages in each held conversation of the brand's customer, by conversation id. */
    ObjectNode agentMessages(String accountId, String customerId) {
        ObjectNode counts = ChatServer.JSON.createObjectNode();
        for (Conversation conversation : conversations.values()) {
            if (conversation.accountId.equals(accountId) && conversation.customerId.equals(customerId)) {
                counts.put(conversation.id, (int) conversation.messages.stream()
                        .filter(message -> "AGENT".equals(message.path("originator").path("role").asText())).count());
            }
        }
        return counts;
    }

    private List<Conversation> of(MessagingSocket.Connection connection) {
        List<Conversation> held = new CopyOnWriteArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.accountId.equals(connection.accountId)
                    && connection.consumerId.equals(server.consumerOf(conversation.accountId, conversation.customerId))) {
                held.add(conversation);
            }
        }
        return held;
    }

    private static ObjectNode result(Conversation conversation) {
        ObjectNode result = ChatServer.JSON.createObjectNode().put("conversationId", conversation.id);
        ObjectNode details = result.putObject("conversationDetails").put("state", conversation.state)
                .put("startTs", conversation.startTs).put("endTs", conversation.endTs);
        ObjectNode participants = details.putObject("participants");
        participants.putArray("agents").add(conversation.agentId);
        participants.putArray("assignedAgents");
        details.putArray("dialogs").addObject().put("dialogId", conversation.id).put("dialogType", "MAIN")
                .put("channelType", "MESSAGING").put("state", conversation.state).put("closeReason", "AGENT")
                .put("creationTs", conversation.startTs);
        return result;
    }

    // Co-browse from the screen: the agent's call invitation.
    /**
     * The agent invites the consumer of the open conversation (its main dialog bears its id) to a
     * call: the subscription's change notification adds a COBROWSE dialog whose metadata (status
     * INVITED, type VIDEO_CALL or VOICE_CALL) links to the session's address at the co-browse
     * endpoint. Returns the co-browse dialog's id.
     */
    public String agentInvitesToCall(String accountId, String conversationId, String agentId, String sessionId, boolean video) throws IOException {
        String consumerId = server.account(accountId).conversations.get(conversationId);
        String dialogId = UUID.randomUUID().toString();
        long now = System.currentTimeMillis();
        ObjectNode result = ChatServer.JSON.createObjectNode().put("conversationId", conversationId);
        ObjectNode details = result.putObject("conversationDetails").put("state", "OPEN").put("startTs", now);
        ObjectNode participants = details.putObject("participants");
        participants.putArray("agents").add(agentId);
        participants.putArray("assignedAgents").add(agentId);
        // The co-browse dialog (no dialog type) comes before the main one, which the app takes as the last MAIN.
        ArrayNode dialogs = details.putArray("dialogs");
        ObjectNode coBrowse = dialogs.addObject().put("dialogId", dialogId).put("channelType", "COBROWSE")
                .put("state", "OPEN").put("creationTs", now).put("metadataLastUpdateTs", now);
        dialogs.addObject().put("dialogId", conversationId).put("dialogType", "MAIN").put("channelType", "MESSAGING")
                .put("state", "OPEN").put("creationTs", now);
        coBrowse.putObject("metadata").put("dialogId", dialogId).put("sessionId", sessionId)
                .put("callLink", CobrowseEndpoints.of(server).sessionUrl(accountId, sessionId)).put("status", "INVITED")
                .put("type", video ? "VIDEO_CALL" : "VOICE_CALL");
        for (MessagingSocket.Connection connection : socket.connections) {
            if (consumerId.equals(connection.consumerId) && connection.subscriptionId != null) {
                ObjectNode body = ChatServer.JSON.createObjectNode().put("subscriptionId", connection.subscriptionId);
                body.putArray("changes").addObject().put("type", "UPSERT").set("result", result);
                socket.notify(consumerId, "cqm.ExConversationChangeNotification", body);
            }
        }
        return dialogId;
    }

    // A held conversation that opened with the brand's welcome message.
    /** The held conversation's first message carries the welcome message text as its WelcomeMessage metadata. */
    public void opensWithWelcome(String conversationId, String text) {
        ObjectNode welcome = conversations.get(conversationId).messages.get(0).putArray("metadata").addObject().put("type", "WelcomeMessage");
        welcome.putObject("event").put("type", "ContentEvent").put("message", text);
    }
}
