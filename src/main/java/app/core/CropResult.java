/*
 * Parcelable carrier for a crop outcome: a result Uri, an Exception, or both, with either left
 * null. Instances are rebuilt from a Parcel through CREATOR.
 */
package app.core;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop screen hands back under CROP_IMAGE_EXTRA_RESULT: the cropped image, or the
 * error that stopped the crop.
 */
public final class CropResult implements Parcelable {
    public final Uri uri;
    public final Exception error;

    public CropResult(Uri uri, Exception error) {
        this.uri = uri;
        this.error = error;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (uri, then error); changing one
     * order without the other breaks the result.
     */
    private CropResult(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader(), Uri.class);
        error = (Exception) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        // The exception goes through Java serialization, so everything it holds must be
        // serializable too.
        dest.writeSerializable(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropResult> CREATOR = new Creator<CropResult>() {
        @Override
        public CropResult createFromParcel(Parcel in) {
            return new CropResult(in);
        }

        @Override
        public CropResult[] newArray(int size) {
            return new CropResult[size];
        }
    };
}
