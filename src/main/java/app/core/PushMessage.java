/*
 * Parcelable model of one push notification: brand, sender, text and optional subject, attachment
 * and extra data. Routing fields such as conversation id and collapse key are set directly by
 * callers. receivedAt and ttlMillis drive isExpired, where a ttlMillis of -1 means the message
 * never expires. conversationId, collapseKey, backendService, eventType, priority and
 * notificationTitle are not written to the parcel. A message rebuilt from a parcel therefore has
 * them null, with priority at -1.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    public static final Parcelable.Creator<PushMessage> CREATOR = new Parcelable.Creator<PushMessage>() {
        @Override
        public final PushMessage createFromParcel(final Parcel parcel) {
            return new PushMessage(parcel, (byte) 0);
        }

        public final PushMessage[] newArray(final int n) {
            return new PushMessage[n];
        }
    };
    public  String  backendService;
    public  String  collapseKey;
    public  String  conversationId;
    public  String  eventType;
    public  int     priority;
    public  Long    ttlMillis;
    public  String  sender;
    private String  brandId;
    public  String  messageText;
    public  Long    receivedAt;
    public  String  timestampText;
    public  String  notificationTitle;
    public  String  subject;
    public  String  extraData;
    public  Attachment attachment;

    PushMessage(final Parcel parcel, final byte b) {
        this(parcel);
    }

    private PushMessage(final Parcel parcel) {
        // Defaults are set first. ttlMillis is then overwritten from the parcel, while priority
        // keeps -1.
        this.priority = -1;
        this.ttlMillis = -1L;
        this.brandId = parcel.readString();
        this.sender = parcel.readString();
        this.messageText = parcel.readString();
        this.subject = parcel.readString();
        this.timestampText = parcel.readString();
        // Fields are read in exactly the order writeToParcel writes them, and each long is boxed
        // into its Long field.
        this.receivedAt = parcel.readLong();
        this.ttlMillis = parcel.readLong();
        this.attachment = ((Attachment) parcel.readParcelable(Attachment.class.getClassLoader()));
        this.extraData = parcel.readString();
    }

    /**
     * A new message takes the current wall-clock time as receivedAt and as its decimal string in
     * timestampText. It never expires until a caller sets ttlMillis.
     */
    public PushMessage(final String brandId, final String sender, final String messageText) {
        this.priority = -1;
        this.ttlMillis = -1L;
        this.brandId = brandId;
        this.sender = sender;
        this.messageText = messageText;
        final Long receivedAt = System.currentTimeMillis();
        this.timestampText = String.valueOf(receivedAt);
        this.receivedAt = receivedAt;
    }

    /**
     * Time is corrected by TimeOffset.value when it is set. Example: receivedAt 1000, ttl 5000,
     * offset 200, now 5900 gives 5900 + 200 - 1000 = 5100 > 5000, so the message is expired.
     */
    public final boolean isExpired() {
        // ttlMillis and receivedAt are unboxed here, so either being null throws
        // NullPointerException.
        final long longValue = this.ttlMillis;
        boolean b = false;
        if (longValue == -1L) {
            return false;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // A null TimeOffset.value means no correction is applied.
        final Number timeOffset = TimeOffset.value;
        long longValue2;
        if (timeOffset == null) {
            longValue2 = 0L;
        } else {
            longValue2 = timeOffset.longValue();
        }
        if (currentTimeMillis + longValue2 - this.receivedAt > this.ttlMillis) {
            b = true;
        }
        return b;
    }

    @Override
    public String toString() {
        return "mBrandId: " + this.brandId + " from: " + this.sender + " Message: " + this.messageText + " convId: " + this.conversationId + " mCollapseKey: " + this.collapseKey + " mBackendService: " + this.backendService;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.brandId);
        parcel.writeString(this.sender);
        parcel.writeString(this.messageText);
        parcel.writeString(this.subject);
        parcel.writeString(this.timestampText);
        // Both Long fields are unboxed, so a null receivedAt or ttlMillis makes writing fail.
        parcel.writeLong((long) this.receivedAt);
        parcel.writeLong((long) this.ttlMillis);
        parcel.writeParcelable(this.attachment, n);
        parcel.writeString(this.extraData);
    }
}
