package com.evdedex.infra.configuration;

/** Which LPTag host the messaging layer asks: PROD (the lptag_domain string) unless set. */
public final class LptagEnvironment {
    public enum Type {
        PROD, QA, ALPHA
    }

    public Type e = Type.PROD;
}
