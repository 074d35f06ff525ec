package app.core;

import java.util.Map;

/**
 * What every screen tells the shell about itself: whether it needs a secured device, the name it
 * is tracked under, and extra tracking parameters.
 */
public interface ScreenContract {

    boolean isSecureDevice();

    String getScreenName();

    Map<String, Object> getExtraParams();
}
