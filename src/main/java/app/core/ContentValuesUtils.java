package app.core;

import android.content.ContentValues;

import com.evdedex.infra.Infra;
import com.evdedex.infra.utils.EncryptionVersion;

/**
 * Readies a message row's values for writing: its text is stored encrypted (encryptVer VERSION_1).
 */
public final class ContentValuesUtils {

    private ContentValuesUtils() {
    }

    /** Encrypts the text column in place, once. */
    public static void prepare(ContentValues values) {
        Integer version = values.getAsInteger("encryptVer");
        if (values.containsKey("text") && (version == null || version != EncryptionVersion.VERSION_1.ordinal())) {
            values.put("text", Infra.instance.getDBEncryptionService().encrypt(values.getAsString("text")));
            values.put("encryptVer", EncryptionVersion.VERSION_1.ordinal());
        }
    }
}
