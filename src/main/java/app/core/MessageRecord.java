/*
 * Mutable row model for one chat message. The constructor decrypts the stored text through the DB
 * encryption service when it is marked VERSION_1 and keeps it unchanged otherwise. serverSequence
 * starts at -1 and contentType at "text/plain". databaseId stays 0 until setDatabaseId is called.
 */
package app.core;

import com.evdedex.infra.Infra;
import com.evdedex.infra.utils.EncryptionVersion;

public class MessageRecord {
    public String text;
    public long timestamp;
    public String originatorId;
    public String dialogId;
    public int serverSequence;
    public String contentType;
    public String metadata;
    public String eventId;
    public long databaseId;

    public MessageRecord(
            final String originatorId,
            final String s,
            final long timestamp,
            final String dialogId,
            final String eventId,
            final EncryptionVersion EncryptionVersion) {
        this.serverSequence = -1;
        this.contentType = "text/plain";
        this.originatorId = originatorId;
        // The parameter's name hides the type, so EncryptionVersion.VERSION_1 is a static access
        // through the parameter. It still works when the argument is null, and the text is then
        // kept as given.
        this.text = ((EncryptionVersion == EncryptionVersion.VERSION_1) ? Infra.instance.getDBEncryptionService().decrypt(s) : s);
        this.timestamp = timestamp;
        this.dialogId = dialogId;
        this.eventId = eventId;
    }

    /**
     * Only text, dialog, timestamp, event id, server sequence and originator are printed;
     * contentType, metadata and databaseId are left out.
     */
    public String toString() {
        return String.format("Message %s\nDialog id %s\nTimeStamp %s\nEventId %s\nServerSequence %s\nOriginatorId %s", this.text, this.dialogId, this.timestamp, this.eventId, this.serverSequence, this.originatorId);
    }

    public final long getDatabaseId() {
        return this.databaseId;
    }

    public final void setDatabaseId(final long databaseId) {
        this.databaseId = databaseId;
    }
}
