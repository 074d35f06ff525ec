package app.core;

import org.qualaro.bank.config.EnvironmentConfig;

import java.net.URI;

/**
 * Resolves a service path against the current banking environment's host.
 */
public class UriResolver2 {

    public URI resolve(String path) {
        return URI.create(EnvironmentConfig.getHostURL() + path);
    }
}
