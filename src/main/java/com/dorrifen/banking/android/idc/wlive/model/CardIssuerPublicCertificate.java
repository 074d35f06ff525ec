package com.dorrifen.banking.android.idc.wlive.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The card issuer's public key as the token answer carries it, signed with the ISG key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class CardIssuerPublicCertificate {
    private Payload payload;
    private String signature;

    public Payload getPayload() {
        return payload;
    }

    public String getSignature() {
        return signature;
    }

    /** The issue date (epoch milliseconds) and the RSA key. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class Payload {
        private Long issueDate;
        private PublicKey publicKey;

        public Long getIssueDate() {
            return issueDate;
        }

        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    /** Modulus and exponent in URL-safe Base64 of their big-endian bytes. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static final class PublicKey {
        private String n;
        private String e;

        public String getN() {
            return n;
        }

        public String getE() {
            return e;
        }
    }
}
