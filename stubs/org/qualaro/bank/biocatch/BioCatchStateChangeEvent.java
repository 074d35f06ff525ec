// Stand-in for the BioCatch-like behavioural SDK: the state changes the app asks for.
package org.qualaro.bank.biocatch;

public enum BioCatchStateChangeEvent {
    STOP
}
