/*
 * Parcelable quick-reply option with display text, a label, optional JSON extras and an optional
 * style. A blank label falls back to the text. The parcel form holds text, label, extras as a JSON
 * string (empty when absent) and style, in that order. The Parcel constructor reads them back in
 * the same order, turning an empty extras string back into null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

import org.json.JSONArray;
import org.json.JSONException;

public final class MessageOption implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            // The byte argument only selects the package-visible Parcel constructor.
            return new MessageOption(parcel, (byte) 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new MessageOption[size];
        }
    };
    public String    label;
    public QuickReplyStyle style;
    public JSONArray extras;
    public String    text;

    MessageOption(final Parcel parcel, final byte b) {
        this(parcel);
    }

    private MessageOption(String text, String label) {
        this.text = text;
        // label must be non-null, because trim() is called on it. A label of only whitespace is
        // replaced by the text: ("Yes", "  ") gives label "Yes".
        if (label.trim().length() == 0) {
            this.label = text;
            return;
        }
        this.label = label;
    }

    public MessageOption(final String s, final String s2, final JSONArray extras, final QuickReplyStyle style) {
        this(s, s2);
        this.extras = extras;
        this.style = style;
    }

    private MessageOption(final Parcel parcel) {
        this.text = parcel.readString();
        this.label = parcel.readString();
        final String string = parcel.readString();
        // An empty or null string means no extras. Malformed JSON is logged and leaves extras
        // null, and reading continues so the style is still restored.
        if (!TextUtils.isEmpty((CharSequence) string)) {
            try {
                this.extras = new JSONArray(string);
            } catch (JSONException ex) {
                final Logger4 logger = Logger4.INSTANCE;
                Logger4.error("MessageOption", ErrorCode.ERR_00000043, "Failed to parse JSON.", ex);
            }
        }
        // The style is read with QuickReplyStyle's class loader and may come back null.
        this.style = (QuickReplyStyle) parcel.readParcelable(QuickReplyStyle.class.getClassLoader());
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * The write order must match the order the Parcel constructor reads in.
     */
    public final void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.text);
        parcel.writeString(this.label);
        final JSONArray extras = this.extras;
        String string;
        if (extras == null) {
            // A null extras is written as "", which the reader's isEmpty check turns back into
            // null.
            string = "";
        } else {
            string = extras.toString();
        }
        parcel.writeString(string);
        parcel.writeParcelable(this.style, n);
    }
}
