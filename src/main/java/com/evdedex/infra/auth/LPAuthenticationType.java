package com.evdedex.infra.auth;

/** How the consumer authenticates: with the host's token (AUTH), anonymously, or by signing up. */
public enum LPAuthenticationType {
    AUTH, UN_AUTH, SIGN_UP
}
