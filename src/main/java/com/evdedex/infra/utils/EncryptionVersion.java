package com.evdedex.infra.utils;

/**
 * How a stored text is kept: NONE as written, VERSION_1 through the database encryption service.
 */
public enum EncryptionVersion {
    NONE,
    VERSION_1
}
