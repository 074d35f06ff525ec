/*
 * Checks that no parameter name appears both in a protected JOSE header and in the unprotected
 * header parameters.
 */
package app.core;

import com.nimbusds.jose.Header;

public final class JweHeaderValidator {


    public static void validateDisjoint(Header header, UnprotectedHeaderParams unprotectedHeaderParams)
            throws IllegalHeaderException {

        // If either side is null, nothing is compared and the method returns. Otherwise the first
        // shared name, for example "kid" on both sides, throws IllegalHeaderException.
        if (header != null && unprotectedHeaderParams != null) {

            for (String p : unprotectedHeaderParams.params.keySet()) {
                if (header.getIncludedParams().contains(p)) {
                    throw new IllegalHeaderException("The parameters in the protected header and the unprotected header must be disjoint");
                }
            }
        }
    }
}
