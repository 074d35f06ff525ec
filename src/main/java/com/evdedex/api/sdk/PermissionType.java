package com.evdedex.api.sdk;

/**
 * The runtime permissions the messaging screens ask for: the camera (photo sharing, video) and
 * the microphone (voice messages, calls).
 */
public enum PermissionType {
    PHOTO_SHARING,
    VOICE_RECORDING
}
