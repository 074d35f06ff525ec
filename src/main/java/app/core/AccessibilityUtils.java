/*
 * Builds the spoken text for a chat message according to its type. Form messages get their JSON
 * "title" put in front of the passed string, and structured content is rendered through
 * StructuredContentParser. URL messages put their raw text in front of the passed string, while
 * markdown hyperlinks keep the passed string unchanged. Every other type, and a null type, uses
 * the message text. A parse failure is logged and ends as an empty string, so the result is never
 * null.
 */
package app.core;

import android.content.Context;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.model.MessagingChatMessage;

import kotlin.Result;

import org.json.JSONObject;

public final class AccessibilityUtils {

    /**
     * str is the caller's text. It is kept as-is only for AGENT_MARKDOWN_HYPERLINK; forms and URLs
     * join it after ". ". Example: a form titled "Survey" with str "Tap to open" gives "Survey.
     * Tap to open".
     */
    public static final String getAccessibilityText(MessagingChatMessage messagingChatMessage, String str, Context context) {
        Preconditions.checkNotNullParameter(messagingChatMessage, "");
        Preconditions.checkNotNullParameter(str, "");
        Preconditions.checkNotNullParameter(context, "");
        MessagingChatMessage.MessageType messageType = messagingChatMessage.type;
        if (messageType == null) {
            str = messagingChatMessage.text;
        } else {
            switch (messageType) {
                case AGENT_FORM: {
                    Object result;
                    try {
                        Result.Companion companion = Result.Companion;
                        // A malformed text or a missing "title" key throws here. The catch below
                        // turns that into a Result.Failure instead of letting it propagate.
                        result = new JSONObject(messagingChatMessage.text).getString("title") + ". " + str;
                    } catch (Throwable th) {
                        Result.Companion companion2 = Result.Companion;
                        Preconditions.checkNotNullParameter(th, "");
                        result = new Result.Failure(th);
                    }
                    // exception is non-null only when building the text threw.
                    Throwable exception = result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
                    if (exception != null) {
                        Logger4 logger4 = Logger4.instance;
                        Logger4.error("AccessibilityUtils", ErrorCode.ERR_000000A2, "JSONException while unpacking Agent Form.", exception);
                    }
                    // On failure str becomes null, which the return maps to "", so a broken form
                    // is read as nothing rather than as raw JSON.
                    str = (String) (!(result instanceof Result.Failure) ? result : null);
                    break;
                }
                case AGENT_STRUCTURED_CONTENT: {
                    Object result2;
                    try {
                        Result.Companion companion3 = Result.Companion;
                        // Any parse failure takes the same failure path as the form case, with its
                        // own log message.
                        result2 = StructuredContentParser.parse(new JSONObject(messagingChatMessage.text), context);
                    } catch (Throwable th2) {
                        Result.Companion companion4 = Result.Companion;
                        Preconditions.checkNotNullParameter(th2, "");
                        result2 = new Result.Failure(th2);
                    }
                    Throwable exception2 = result2 instanceof Result.Failure ? ((Result.Failure) result2).exception : null;
                    if (exception2 != null) {
                        Logger4 logger42 = Logger4.instance;
                        Logger4.error("AccessibilityUtils", ErrorCode.ERR_000000A2, "JSONException while unpacking Structure content.", exception2);
                    }
                    str = (String) (!(result2 instanceof Result.Failure) ? result2 : null);
                    break;
                }
                case AGENT_URL:
                    // Example: text "Opening hours" with str "link" gives "Opening hours. link".
                    str = messagingChatMessage.text + ". " + str;
                    break;
                case AGENT_MARKDOWN_HYPERLINK:
                    break;
                default:
                    str = messagingChatMessage.text;
                    break;
            }
        }
        // A failed parse or a null message text ends here as "".
        return str != null ? str : "";
    }
}
