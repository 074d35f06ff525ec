/*
 * Builds readable error text for an unsupported JWE encryption method, listing the accepted
 * methods as a spoken-style choice.
 */
package app.core;

import com.nimbusds.jose.EncryptionMethod;

import java.util.Collection;

public final class JweErrorMessages {

    /**
     * Joins items with commas and puts "or" before the last one. [A, B, C] gives "A, B or C", [A,
     * B] gives "A or B", a single item is returned alone, and an empty collection gives "". A null
     * element throws NullPointerException at toString.
     */
    public static String joinAlternatives(Collection collection) {
        StringBuilder stringBuilder = new StringBuilder();
        Object[] array = collection.toArray();
        for (int i = 0; i < array.length; i++) {
            if (i != 0) {
                if (i < array.length - 1) {
                    stringBuilder.append(", ");
                } else if (i == array.length - 1) {
                    stringBuilder.append(" or ");
                }
            }
            stringBuilder.append(array[i].toString());
        }
        return stringBuilder.toString();
    }

    public static String unsupportedMethodMessage(EncryptionMethod encMethod, Collection<EncryptionMethod> accepted) {
        return "Unsupported JWE encryption method " + encMethod + ", must be " + joinAlternatives(accepted);
    }

}
