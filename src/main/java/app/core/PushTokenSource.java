package app.core;

/**
 * Gives the device's push token to the calls that name the device.
 */
public interface PushTokenSource {
	String getFcmToken();
}
