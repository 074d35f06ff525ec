package app.core;

import java.util.Map;

/**
 * Read side of a preference file: typed reads by key, with the default's type telling which type
 * to read.
 */
public interface PreferenceStore {

    <T> T getValue(String key, T defaultValue);

    Map<String, ?> getAll();

    boolean contains(String key);
}
