/*
 * Distinguishes a conversation's main dialog from its post-survey dialog.
 */
package com.evdedex.api.response.types;

public enum DialogType {
    MAIN,
    POST_SURVEY
}
