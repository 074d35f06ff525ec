/*
 * Dispatches page messages from a WebView JavaScript bridge to handlers chosen by the message's
 * "type" field. postMessage normalises the JSON text through Jackson and reads the type. It then
 * looks up a JsBridgeHandlerRegistry in CommonsRegistry and passes the WebView and the normalised
 * JSON to the handler for that type. With no registry or no handler the message is dropped.
 */
package app.core;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dorrifen.banking.commons.CommonsRegistry;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public final class RefreshDataPlugin implements JsPlugin {
  private static final String pluginTag;
  private final WebView webView;

  static {
    new Companion((byte) 0);
    pluginTag = "NativeJSClientRefreshDataPlugin";
  }

  public RefreshDataPlugin(WebView webView) {
    Preconditions.checkParameter(webView, "");
    this.webView = webView;
  }

  @Override
  public final boolean isSecure() {
    return true;
  }

  @Override
  public final boolean isAvailable() {
    return true;
  }

  @Override
  public final List<String> getSupportedActions() {
    List<String> actions = Collections.singletonList("NativeJSClient_refreshData");
    Preconditions.checkValue(actions, "");
    return actions;
  }

  @JavascriptInterface
  public final void postMessage(String data) {
    if (data == null) {
      return;
    }
    try {
      Preconditions.checkParameter(data, "");
      Preconditions.checkParameter(Object.class, "");
      // Re-serialising through readTree makes text that is not JSON fail before the org.json
      // parse; a well-formed input such as {"type":"x"} comes back as the same text.
      String jsonString = new ObjectMapper().readTree(data).toString();
      String str = new JSONObject(jsonString).optString("type");
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.info(pluginTag, "Desired operation is: " + str);
      JsBridgeHandlerRegistry registry = CommonsRegistry.INSTANCE.lookup(JsBridgeHandlerRegistry.class);
      if (registry != null) {
        JsBridgeHandler handler = registry.getHandler(str);
        if (handler != null) {
          // The handler runs on the bridge thread that called postMessage, not on the UI thread.
          handler.handle(webView, jsonString);
          return;
        }
      }
    } catch (Exception e) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.debug(pluginTag, "Given data can not be converted into JSON object. " + e);
    }
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
