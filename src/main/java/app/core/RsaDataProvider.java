package app.core;

/**
 * The device data that the RSA risk check of a web page asks for.
 */
public interface RsaDataProvider {

    /** The device print the RSA SDK collected for this device. */
    String getDevicePrint();

    /** The custom fact the RSA SDK keeps for this device. */
    String getCustomFact();
}
