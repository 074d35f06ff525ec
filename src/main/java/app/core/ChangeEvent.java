/*
 * Parses one conversation change from JSON into public fields: the constructor reads type and
 * result, readResult fills Details, and readDialog builds one DialogDetails per entry of dialogs.
 * Parsing is lenient: missing numbers read as 0, missing strings as null, and enum names go
 * through knownOr so unknown values fall back to a default instead of throwing. ChangeNotification
 * creates one ChangeEvent per entry of its changes array.
 */
package app.core;

import com.evdedex.api.response.model.MultiDialog;
import com.evdedex.api.response.model.Participants;
import com.evdedex.api.response.types.CloseReason;
import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.api.response.types.TTRType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One change of a conversation: {type UPSERT|DELETE, result{conversationId, conversationDetails{
 * state, startTs, endTs, ttr{ttrType, value}, manualTtr, delay{tillWhen, delay}, participants{agents,
 * assignedAgents, managers, readers, controllers}, dialogs[]}}}.
 */
public final class ChangeEvent {
    public final String type;
    public final Result result;

    public static final class Result {
        public String conversationId;
        public Details conversationDetails;
    }

    public static final class Details {
        public String conversationId;
        /**
         * Kept as the raw name so a state this app does not know still parses; getState maps it on
         * each call.
         */
        String state;
        public long startTs;
        public long endTs;
        /**
         * Stays NORMAL when the JSON has no ttr object.
         */
        public TTRType ttrType = TTRType.NORMAL;
        public long ttr;
        public long manualTtr;
        public long delayUntil;
        public long delay;
        public Participants participants;
        public DialogDetails[] dialogs;

        /** The conversation's state; null for one this app does not know. */
        public ConversationState getState() {
            // A scan rather than valueOf, so a null or unknown name returns null instead of
            // throwing.
            for (ConversationState known : ConversationState.values()) {
                if (known.name().equals(state)) {
                    return known;
                }
            }
            return null;
        }
    }

    ChangeEvent(JSONObject json) {
        // The null fallback makes a missing type null, not an empty string.
        type = json.optString("type", null);
        JSONObject resultJson = json.optJSONObject("result");
        // With no result object, result is null and callers must check it.
        result = resultJson == null ? null : readResult(resultJson);
    }

    static Result readResult(JSONObject json) {
        Result result = new Result();
        result.conversationId = json.optString("conversationId", null);
        JSONObject detailsJson = json.optJSONObject("conversationDetails");
        if (detailsJson != null) {
            Details details = new Details();
            // The id is copied into the details here and into each dialog below, so each carries
            // it on its own.
            details.conversationId = result.conversationId;
            details.state = detailsJson.optString("state", null);
            details.startTs = detailsJson.optLong("startTs");
            details.endTs = detailsJson.optLong("endTs");
            JSONObject ttr = detailsJson.optJSONObject("ttr");
            if (ttr != null) {
                // A missing ttrType reads as NORMAL's name and an unknown one falls back to
                // NORMAL, so ttrType is never null.
                details.ttrType = knownOr(TTRType.class, ttr.optString("ttrType", TTRType.NORMAL.name()), TTRType.NORMAL);
                details.ttr = ttr.optLong("value");
            }
            details.manualTtr = detailsJson.optLong("manualTtr");
            JSONObject delay = detailsJson.optJSONObject("delay");
            if (delay != null) {
                details.delayUntil = delay.optLong("tillWhen");
                details.delay = delay.optLong("delay");
            }
            // Participants is always built, and is given null when the JSON has none.
            details.participants = new Participants(detailsJson.optJSONObject("participants"));
            JSONArray dialogs = detailsJson.optJSONArray("dialogs");
            // With no dialogs array the result is an empty array, not null, whenever details
            // exist.
            details.dialogs = new DialogDetails[dialogs == null ? 0 : dialogs.length()];
            for (int i = 0; i < details.dialogs.length; i++) {
                details.dialogs[i] = readDialog(dialogs.optJSONObject(i), result.conversationId);
            }
            result.conversationDetails = details;
        }
        return result;
    }

    /**
     * A dialog: {dialogId, dialogType, channelType, state, closeReason, creationTs, metadata,
     * metadataLastUpdateTs}; a COBROWSE one keeps its JSON as content.
     */
    static DialogDetails readDialog(JSONObject json, String conversationId) {
        DialogDetails dialog;
        // Only channelType COBROWSE selects the subclass, which keeps the whole dialog JSON as
        // text in content.
        if (MultiDialog.ChannelType.COBROWSE.name().equals(json.optString("channelType"))) {
            CoBrowseDialogDetails coBrowse = new CoBrowseDialogDetails();
            coBrowse.content = json.toString();
            dialog = coBrowse;
        } else {
            dialog = new DialogDetails();
        }
        dialog.dialogId = json.optString("dialogId", null);
        dialog.conversationId = conversationId;
        // A missing or unknown dialogType gives MAIN.
        dialog.dialogType = knownOr(DialogType.class, json.optString("dialogType", DialogType.MAIN.name()), DialogType.MAIN);
        // A missing or unknown channel type gives MESSAGING.
        dialog.l = knownOr(MultiDialog.ChannelType.class, json.optString("channelType", MultiDialog.ChannelType.MESSAGING.name()), MultiDialog.ChannelType.MESSAGING);
        // open is true only when state is exactly OPEN's name; a missing or other state means
        // closed.
        dialog.open = DialogState.OPEN.name().equals(json.optString("state"));
        // closeReason is null both when the key is absent and when its name is unknown.
        dialog.closeReason = json.has("closeReason") ? knownOr(CloseReason.class, json.optString("closeReason"), null) : null;
        dialog.creationTs = json.optLong("creationTs");
        JSONObject metadata = json.optJSONObject("metadata");
        // Metadata is wrapped for every dialog that has it, not just co-browse ones.
        dialog.metadata = metadata == null ? null : new CoBrowseMetadata(metadata);
        dialog.metadataLastUpdateTs = json.optLong("metadataLastUpdateTs");
        return dialog;
    }

    /** The constant of the given enum named name, or fallback for a name this app does not know. */
    private static <E extends Enum<E>> E knownOr(Class<E> type, String name, E fallback) {
        // Names are compared exactly; a null name matches no constant and returns fallback.
        for (E known : type.getEnumConstants()) {
            if (known.name().equals(name)) {
                return known;
            }
        }
        return fallback;
    }
}
