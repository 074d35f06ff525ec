package app.core;

import java.net.URI;

/**
 * A request aimed at one URI, which subclasses are made with.
 */
public abstract class UriBase {
    protected final URI targetUri;

    protected UriBase(URI targetUri) {
        this.targetUri = targetUri;
    }
}
