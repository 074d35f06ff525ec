/*
 * Builds live-chat analytics payloads and sends them as AppTrackable.EVENT through
 * AnalyticsTracker. Each method fills an insertion-ordered map under placeholder keys such as
 * ${navMenu}, ${kDetails} and ${chatid}, wraps it with an event name in a DefaultTrackableContext,
 * and dispatches it.
 */
package app.core;

import com.dorrifen.banking.android.chat.livechat.domain.LiveChatMessage;
import com.dorrifen.banking.commons.analytics.DefaultTrackableContext;
import com.dorrifen.banking.commons.analytics.trackable.AppTrackable;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LiveChatAnalytics {
    public static final LiveChatAnalytics INSTANCE = new LiveChatAnalytics();

    private LiveChatAnalytics() {
    }

    public static void trackFullscreenClick(LiveChatMessage message) {
        Preconditions.checkNotNullParameter((Object) message, "");
        String var2 = message.getToken();
        String var3 = message.getToken();
        String var4 = message.getCode();
        String var5;

        // Only the code is defaulted to empty here; a null token is concatenated as the text
        // "null".
        if (var4 == null) {
            var4 = "";
        }

        // With token "t1" and code "Menu", the details are "fullscreen:t1:t1:Menu:::" and navMenu
        // is "menu"; the token fills two slots and the last three are empty.
        var5 = "fullscreen:" + var2 + ':' + var3 + ':' + var4 + ":::";
        Map<String, Object> var1 = new LinkedHashMap<>();
        var1.put("${navMenu}", var4.toLowerCase());
        var1.put("${kDetails}", var5);
        TrackingEvent event = (TrackingEvent) AppTrackable.EVENT;
        TrackingData data = (TrackingData) new DefaultTrackableContext("liveChat-click", var1);
        AnalyticsTracker.dispatchEvent(event, data);
    }

    /**
     * Sends the same event shape with no agent, so both agent fields end up empty.
     */
    public static void trackFullscreen(String name, LiveChatMessage message) {
        trackFullscreenWithAgent(name, message, (ChatAgentInfo) null);
    }

    public static void trackFullscreenWithAgent(String name, LiveChatMessage message, ChatAgentInfo chatAgentInfo) {
        Preconditions.checkNotNullParameter((Object) name, "");
        Preconditions.checkNotNullParameter((Object) message, "");
        String var5 = message.getToken();
        // Only the first token slot and the chat id are defaulted to empty; the second slot uses
        // the raw token, so a null token gives "fullscreen::null:...".
        if (var5 == null) {
            var5 = "";
        }

        String var6 = message.getToken();
        String var7 = message.getCode();
        if (var7 == null) {
            var7 = "";
        }

        String var8;
        if (chatAgentInfo != null) {
            var8 = chatAgentInfo.mEmployeeId;
        } else {
            var8 = null;
        }

        String var9;
        if (var8 != null) {
            var9 = var8;
        } else {
            var9 = "";
        }

        String var10;
        if (chatAgentInfo != null) {
            var10 = chatAgentInfo.mNickName;
        } else {
            var10 = null;
        }

        String var11;
        if (var10 != null) {
            var11 = var10;
        } else {
            var11 = "";
        }

        // With token "t1", code "Info", agent id "e7" and nickname "nick", the details are
        // "fullscreen:t1:t1:Info::e7:nick".
        String var12 = "fullscreen:" + var5 + ':' + var6 + ':' + var7 + "::" + var9 + ':' + var11;
        Map<String, Object> var3 = new LinkedHashMap<>();
        var3.put("${navMenu}", var7.toLowerCase());
        var3.put("${kDetails}", var12);
        var3.put("${chatid}", var5);
        TrackingEvent event = (TrackingEvent) AppTrackable.EVENT;
        TrackingData data = (TrackingData) new DefaultTrackableContext(name, var3);
        AnalyticsTracker.dispatchEvent(event, data);
    }

    /**
     * Navigation event with the footer name lower-cased as navMenu and the chat id passed through
     * unchanged; all three arguments must be non-null.
     */
    public static void trackNavigation(String name, String footName, String chatId) {
        Preconditions.checkNotNullParameter((Object) name, "");
        Preconditions.checkNotNullParameter((Object) footName, "");
        Preconditions.checkNotNullParameter((Object) chatId, "");
        Map<String, Object> var6 = new LinkedHashMap<>();
        var6.put("${navMenu}", footName.toLowerCase());
        var6.put("${chatid}", chatId);
        TrackingEvent var5 = (TrackingEvent) AppTrackable.EVENT;
        TrackingData data = (TrackingData) new DefaultTrackableContext(name, var6);
        AnalyticsTracker.dispatchEvent(var5, data);
    }
}
