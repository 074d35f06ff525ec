package com.evdedex.infra.utils;

/** How a stored field is kept: as it is (NONE) or encrypted by the DB encryption service. */
public enum EncryptionVersion {
    NONE, VERSION_1
}
