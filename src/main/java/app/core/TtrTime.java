/*
 * Splits a remaining time in milliseconds into days, hours and minutes and carries those values,
 * along with the raw millisecond value, through a Parcel for broadcasting.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

/**
 * holds the time left until the TTR. <br>
 * contains: <li>diffDays - days left. <li>diffHours - hours left. <li>diffMinutes - minutes left.
 */
public final class TtrTime implements Parcelable {
	public final int diffDays;
	public final int diffHours;
	public final int diffMinutes;

	private long targetMillis;
	
	public TtrTime(long millis) {
		this.targetMillis = millis;
		// One minute is added before splitting, so partial minutes round up; for example,
		// 3,630,000 ms becomes 3,690,000, giving 0 days, 1 hour (1 minus 0 times 24) and 1 minute
		// (61 minus 60).
		final long offset = millis + (1000 * 60);
		diffDays = (int) TimeUnit.MILLISECONDS.toDays(offset);
		diffHours = (int) (TimeUnit.MILLISECONDS.toHours(offset) - (diffDays * 24));
		diffMinutes = (int) (TimeUnit.MILLISECONDS.toMinutes(offset) - (TimeUnit.MILLISECONDS.toHours(offset) * 60));
	}

	@Override
	public boolean equals(Object obj) {
		// Equality against a Long compares the stored milliseconds; any other object falls back to
		// identity.
		if(obj instanceof Long) {
			Long objMillis = (Long)obj;
			return targetMillis == objMillis;
		}
		return super.equals(obj);
	}

	/**
	 * The fields are read in the same order writeToParcel writes them; changing one order without
	 * the other scrambles the values.
	 */
	protected TtrTime(Parcel in) {
		diffDays = in.readInt();
		diffHours = in.readInt();
		diffMinutes = in.readInt();
		targetMillis = in.readLong();
	}

	public static final Creator<TtrTime> CREATOR = new Creator<TtrTime>() {
		@Override
		public TtrTime createFromParcel(Parcel in) {
			return new TtrTime(in);
		}

		@Override
		public TtrTime[] newArray(int size) {
			return new TtrTime[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(diffDays);
		dest.writeInt(diffHours);
		dest.writeInt(diffMinutes);
		dest.writeLong(targetMillis);
	}

	@Override
	public String toString() {
		return diffDays + " : " + diffHours + " : " + diffMinutes;
	}
}
