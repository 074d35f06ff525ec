/*
 * Carries the scheduler's opening data through a Bundle as a Parcelable: the brand id and the
 * offered slots. writeToParcel flattens each Appointment field by field after a slot count, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order to
 * rebuild the list.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the appointment scheduler opens with: the brand whose conversation gets the picked slot,
 * and the slots the agent offered.
 */
public final class AppointmentInitInfo implements Parcelable {
    public final String brandId;
    public final List<Appointment> slots;

    public AppointmentInitInfo(String brandId, List<Appointment> slots) {
        this.brandId = brandId;
        this.slots = slots;
    }

    /**
     * Reads must mirror writeToParcel exactly: brand, count, then for each slot id, start, end,
     * title, description, image URL; swapping the two longs would silently swap start and end
     * times.
     */
    private AppointmentInitInfo(Parcel in) {
        brandId = in.readString();
        int count = in.readInt();
        slots = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            slots.add(new Appointment(in.readString(), in.readLong(), in.readLong(), in.readString(), in.readString(), in.readString()));
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(brandId);
        // The count tells the reader how many six-field groups follow; two slots write 2 and then
        // two groups.
        out.writeInt(slots.size());
        for (Appointment slot : slots) {
            out.writeString(slot.id);
            out.writeLong(slot.startTime);
            out.writeLong(slot.endTime);
            out.writeString(slot.title);
            out.writeString(slot.description);
            out.writeString(slot.imageUrl);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppointmentInitInfo> CREATOR = new Creator<AppointmentInitInfo>() {
        @Override
        public AppointmentInitInfo createFromParcel(Parcel in) {
            return new AppointmentInitInfo(in);
        }

        @Override
        public AppointmentInitInfo[] newArray(int size) {
            return new AppointmentInitInfo[size];
        }
    };
}
