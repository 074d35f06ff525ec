/*
 * Immutable, Parcelable style for a quick-reply button: bold and italic flags, text, border and
 * background colours, and an optional border radius. Equality covers all six fields. hashCode
 * folds the same fields with the multiplier 31 and maps nulls to 0, so equal styles hash alike.
 * The parcel form writes the flags as bytes, the strings as they are and the radius as an int with
 * -1 for null. The Parcel constructor reverses this, so any negative radius comes back as null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class QuickReplyStyle implements Parcelable {
    /**
     * Android finds the creator through a static field named CREATOR, so the name must stay.
     */
    public static final QuickReplyStyleCreator CREATOR = new QuickReplyStyleCreator((byte) 0);
    public final String backgroundColor;
    public final Integer borderRadius;
    public final boolean bold;
    public final String borderColor;
    public final boolean italic;
    public final String textColor;

    public QuickReplyStyle(final boolean bold, final boolean italic, final String textColor, final String borderColor, final Integer borderRadius, final String backgroundColor) {
        this.bold = bold;
        this.italic = italic;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.borderRadius = borderRadius;
        this.backgroundColor = backgroundColor;
    }
    
    public QuickReplyStyle(final Parcel parcel) {
        Preconditions.checkNotNullParameter(parcel, "");
        // Any nonzero byte reads as true. The read order must match writeToParcel: flags, text
        // colour, border colour, radius, background.
        this.bold = parcel.readByte() != 0;
        this.italic = parcel.readByte() != 0;
        this.textColor = parcel.readString();
        this.borderColor = parcel.readString();
        final Integer borderRadius = parcel.readInt();
        // a negative radius stands for "not set"
        if (borderRadius < 0) {
            this.borderRadius = null;
        }
        else {
            this.borderRadius = borderRadius;
        }
        this.backgroundColor = parcel.readString();
    }
    
    public final String toString() {
        return "QuickReplyStyle(bold=" + this.bold + ", italic=" + this.italic + ", textColor=" + this.textColor + ", borderColor=" + this.borderColor + ", borderRadius=" + this.borderRadius + ", backgroundColor=" + this.backgroundColor + ')';
    }
    
    @Override
    public final int hashCode() {
        final boolean bold = this.bold;
        // Example: bold true with everything else false or null gives 31^5 = 28629151, because
        // only the first term is nonzero.
        final int n2 = bold ? 1 : 0;
        final boolean italic = this.italic;
        final int n = italic ? 1 : 0;
        final String textColor = this.textColor;
        int hashCode;
        if (textColor == null) {
            hashCode = 0;
        }
        else {
            hashCode = textColor.hashCode();
        }
        final String borderColor = this.borderColor;
        int hashCode2;
        if (borderColor == null) {
            hashCode2 = 0;
        }
        else {
            hashCode2 = borderColor.hashCode();
        }
        final Integer borderRadius = this.borderRadius;
        int intValue;
        if (borderRadius == null) {
            intValue = 0;
        }
        else {
            intValue = borderRadius;
        }
        final String backgroundColor = this.backgroundColor;
        int hashCode3;
        if (backgroundColor == null) {
            hashCode3 = 0;
        }
        else {
            hashCode3 = backgroundColor.hashCode();
        }
        // The int arithmetic may overflow and wrap, which is harmless for a hash.
        return ((((n2 * 31 + n) * 31 + hashCode) * 31 + hashCode2) * 31 + intValue) * 31 + hashCode3;
    }
    
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Subclasses cannot exist, since the class is final, so instanceof is enough to match
        // types.
        if (!(o instanceof QuickReplyStyle)) {
            return false;
        }
        final QuickReplyStyle quickReplyStyle = (QuickReplyStyle)o;
        return this.bold == quickReplyStyle.bold && this.italic == quickReplyStyle.italic && Preconditions.areEqual((Object)this.textColor, (Object)quickReplyStyle.textColor) && Preconditions.areEqual((Object)this.borderColor, (Object)quickReplyStyle.borderColor) && Preconditions.areEqual(this.borderRadius, quickReplyStyle.borderRadius) && Preconditions.areEqual((Object)this.backgroundColor, (Object)quickReplyStyle.backgroundColor);
    }
    
    public final int describeContents() {
        return 0;
    }
    
    public final void writeToParcel(final Parcel parcel, final int n) {
        Preconditions.checkNotNullParameter(parcel, "");
        // Flags are stored as 1 or 0 bytes.
        parcel.writeByte(this.bold ? ((byte)1) : ((byte)0));
        parcel.writeByte(this.italic ? ((byte)1) : ((byte)0));
        parcel.writeString(this.textColor);
        parcel.writeString(this.borderColor);
        final Number borderRadius = this.borderRadius;
        int intValue;
        if (borderRadius == null) {
            // -1 marks a null radius. A radius of 4 round-trips as 4, and null is written as -1
            // and read back as null.
            intValue = -1;
        }
        else {
            intValue = borderRadius.intValue();
        }
        parcel.writeInt(intValue);
        parcel.writeString(this.backgroundColor);
    }
    
    public static final class QuickReplyStyleCreator implements Parcelable.Creator
    {
        private QuickReplyStyleCreator() {
        }

        /**
         * The byte argument is ignored; it only delegates to the private constructor.
         */
        public QuickReplyStyleCreator(final byte b) {
            this();
        }

        /**
         * Rejects a null parcel, then defers to the Parcel constructor.
         */
        public final QuickReplyStyle createFromParcel(final Parcel parcel) {
            Preconditions.checkNotNullParameter(parcel, "");
            return new QuickReplyStyle(parcel);
        }
        
        public final QuickReplyStyle[] newArray(final int n) {
            return new QuickReplyStyle[n];
        }
    }
}
