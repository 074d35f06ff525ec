/*
 * Holds process-wide static flags for the conversation. setBackgroundState logs the new value and
 * stores it in inBackground. stateChanged and enabled are plain public flags that nothing here
 * changes.
 */
package app.core;

public final class ConversationBackgroundState {

    private static String tag = "ConversationStateHandler";
    public static boolean inBackground = false;
    public static boolean stateChanged = false;
    public static void setBackgroundState(boolean appState) {
        Logger4 logger4 = Logger4.instance;
        String tag = ConversationBackgroundState.tag;
        String str = "Setting conversation background state to: ".concat(String.valueOf(appState));
        Preconditions.checkNotNullParameter(tag, "");
        Preconditions.checkNotNullParameter(str, "");
        Logger4.debug(tag, str, null);
        inBackground = appState;
    }

    public static boolean enabled = false;
}
