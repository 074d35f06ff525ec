/*
 * Turns one message event of the server's JSON into plain public fields that callers read
 * directly. The JSON constructor fills the top-level fields, builds an Originator only when that
 * object is present, and builds an Event only when the type names one of the three EventType
 * constants, then fills only the fields of that type. contentMessage picks the message object from
 * the content type, and valueOf matches enum names without throwing. The no-argument constructor
 * leaves every field at its default for callers to set, and requestId is never read from JSON.
 */
package app.core;

import com.evdedex.api.request.message.BasePublishMessage;
import com.evdedex.api.response.model.ContentType;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.DeliveryStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One message event of a dialog as the messaging server sends it:
 * {sequence, serverTimestamp, originatorId, originator{role}, dialogId, conversationId,
 * eventId, metadata[], event{type, message, contentType, status, sequenceList}}.
 */
public class ServerMessage {

    public enum EventType {
        ContentEvent,
        RichContentEvent,
        AcceptStatusEvent
    }

    public static class Originator {
        public Participants.ParticipantRole role;
    }

    public static class Event {
        public EventType type;
        public BasePublishMessage message;
        public String contentType;
        public DeliveryStatus status;
        public int[] sequenceList;
        // Event processor: an agent message's quick replies (AmsMessages.keepQuickReplies).
        public JSONObject quickReplies;
    }

    public int sequence;
    public long serverTimestamp;
    public String originatorId;
    public Originator originator;
    public String dialogId;
    public String conversationId;
    public String eventId;
    public JSONArray metadata;
    public Event event;
    public long requestId;

    public ServerMessage() {
    }

    /**
     * Reads the server's JSON. An unknown event type leaves event null; an unknown role or status
     * leaves it null.
     */
    public ServerMessage(JSONObject json) {
        // A missing sequence gives -1 rather than 0, so a real sequence of 0 can be told apart
        // from none; a missing serverTimestamp gives 0.
        sequence = json.optInt("sequence", -1);
        serverTimestamp = json.optLong("serverTimestamp");
        // The null fallback keeps absent ids null instead of an empty string.
        originatorId = json.optString("originatorId", null);
        dialogId = json.optString("dialogId", null);
        conversationId = json.optString("conversationId", null);
        eventId = json.optString("eventId", null);
        metadata = json.optJSONArray("metadata");
        JSONObject originatorJson = json.optJSONObject("originator");
        if (originatorJson != null) {
            originator = new Originator();
            // An absent role reads as "", which no constant's name matches, so role stays null.
            originator.role = valueOf(Participants.ParticipantRole.class, originatorJson.optString("role"));
        }
        JSONObject eventJson = json.optJSONObject("event");
        // A missing event object and an unknown type both give null here, which leaves event null.
        EventType type = eventJson == null ? null : valueOf(EventType.class, eventJson.optString("type"));
        if (type != null) {
            event = new Event();
            event.type = type;
            // Defaults to plain text when absent; RichContentEvent overwrites it just below.
            event.contentType = eventJson.optString("contentType", ContentType.text_plain.getText());
            switch (type) {
                case ContentEvent:
                    event.message = contentMessage(event.contentType, eventJson);
                    event.quickReplies = eventJson.optJSONObject("quickReplies");
                    break;
                case RichContentEvent:
                    JSONObject content = eventJson.optJSONObject("content");
                    // Set to structured content whatever contentType the JSON carried.
                    event.contentType = ContentType.text_structured_content.getText();
                    event.message = content == null ? null : new StructuredContentPublishMessage(content.toString());
                    break;
                case AcceptStatusEvent:
                    event.status = valueOf(DeliveryStatus.class, eventJson.optString("status"));
                    JSONArray sequences = eventJson.optJSONArray("sequenceList");
                    // An absent list gives an empty array, never null; e.g. [3, 7] gives {3, 7},
                    // and a non-numeric entry becomes 0 through optInt.
                    event.sequenceList = new int[sequences == null ? 0 : sequences.length()];
                    for (int i = 0; i < event.sequenceList.length; i++) {
                        event.sequenceList[i] = sequences.optInt(i);
                    }
                    break;
            }
        }
    }

    private static BasePublishMessage contentMessage(String contentType, JSONObject eventJson) {
        JSONObject message = eventJson.optJSONObject("message");
        // The form and file kinds need message to be an object; their missing fields come back as
        // "" from optString.
        if ("forms/secure-invitation".equals(contentType) && message != null) {
            return new FormInvitationPublishMessage(message.optString("invitationId"), message.optString("formId"), message.optString("title"));
        }
        if ("forms/secure-submission".equals(contentType) && message != null) {
            return new FormSubmissionPublishMessage(message.optString("invitationId"), message.optString("submissionId"));
        }
        // Files from the screen: a hosted file (relativePath, fileType, caption) is the FILE kind that gets its file row.
        if ("hosted/file".equals(contentType) && message != null) {
            // Carries the whole message object as JSON text but reports itself as FILE.
            return new TextPublishMessage(message.toString()) {
                @Override
                public PublishMessageType getType() {
                    return PublishMessageType.FILE;
                }
            };
        }
        // Any other message value is kept as its text; with no message key the event's message is
        // null.
        return eventJson.has("message") ? new TextPublishMessage(eventJson.optString("message")) : null;
    }

    /**
     * Exact, case-sensitive name match that returns null for an unknown or null name where
     * Enum.valueOf would throw.
     */
    private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }
}
