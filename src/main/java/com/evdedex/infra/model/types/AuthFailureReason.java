/*
 * Lists the reasons an authentication can fail, each usable as an event marker.
 */
package com.evdedex.infra.model.types;

import app.core.EventMarker;

/** Why an authentication failed. */
public enum AuthFailureReason implements EventMarker {
    AUTH_INVALID, CLIENT, IDP_FAILURE, INVALID_CERTIFICATE, NETWORK, STEP_UP_FAILURE, TOKEN_EXPIRED,
    USER_EXPIRED, UNKNOWN
}
