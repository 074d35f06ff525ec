package com.dorrifen.banking.android.idc.sbg.model;

/**
 * The header of a card details request as the request body carries it.
 */
public final class DeviceHeader {
    public String alg;
    public String typ;

    public DeviceHeader() {
    }

    public DeviceHeader(String alg, String typ) {
        this.alg = alg;
        this.typ = typ;
    }
}
