package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.evdedex.lpdatepicker.Type;

/**
 * What the date picker is opened with: its title and header, the selectable range (epoch
 * milliseconds, both ends inclusive), the picker type and the format the picked dates are sent in.
 */
public final class CalendarInitInfo implements Parcelable {
    public final String title;
    public final String headerText;
    public final long minDate;
    public final long maxDate;
    public final Type pickerType;
    public final String dateFormat;

    public CalendarInitInfo(String title, String headerText, long minDate, long maxDate, Type pickerType, String dateFormat) {
        this.title = title;
        this.headerText = headerText;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.pickerType = pickerType;
        this.dateFormat = dateFormat;
    }

    /** The picker type, as the date picker screen names it. */
    public Type getType() {
        return pickerType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(headerText);
        dest.writeLong(minDate);
        dest.writeLong(maxDate);
        dest.writeString(pickerType.name());
        dest.writeString(dateFormat);
    }

    public static final Creator<CalendarInitInfo> CREATOR = new Creator<CalendarInitInfo>() {
        @Override
        public CalendarInitInfo createFromParcel(Parcel in) {
            return new CalendarInitInfo(in.readString(), in.readString(), in.readLong(), in.readLong(),
                    Type.valueOf(in.readString()), in.readString());
        }

        @Override
        public CalendarInitInfo[] newArray(int size) {
            return new CalendarInitInfo[size];
        }
    };
}
