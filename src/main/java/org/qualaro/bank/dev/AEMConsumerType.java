package org.qualaro.bank.dev;

/**
 * The content (AEM) consumers whose environment the test settings can change.
 */
public enum AEMConsumerType {
    PRODUCTS,
    CONNECT,
    BRANCH_AND_ATM
}
