/*
 * A request target that only passes its URI to UriBase.
 */
package app.core;

import java.net.URI;

public final class UriRequest extends UriBase {
    public UriRequest(URI targetUri) {
        super(targetUri);
    }
}
