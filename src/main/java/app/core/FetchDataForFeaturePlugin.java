/*
 * Answers a page's request for feature data through a WebView JavaScript bridge. postMessage
 * builds a JSON payload for "RSA" (device print and custom fact) or "IDC" (a stored timestamp),
 * and has none for other types. It then posts a javascript: URL that calls the page's named
 * callback with an echoed argument, a success flag and the payload. Logger, RsaDataProvider and
 * Preferences are looked up lazily from CommonsRegistry and cached in static holder fields.
 */
package app.core;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dorrifen.banking.android.commons.preferences.Keys;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class FetchDataForFeaturePlugin implements JsPlugin {
  private static final String fetchPluginTag;
  private final WebView webView;

  static {
    new Companion((byte) 0);
    fetchPluginTag = "NativeJSClientFetchDataForFeaturePlugin";
  }

  public FetchDataForFeaturePlugin(WebView webView) {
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
    List<String> actions = Collections.singletonList("NativeJSClient_fetchDataForFeature");
    Preconditions.checkValue(actions, "");
    return actions;
  }

  @JavascriptInterface
  public final void postMessage(String featureType, String callback, String callbackArg1, String callbackArg2) throws JSONException {
    Preconditions.checkParameter(featureType, "");
    // Upper-casing makes matching case-insensitive, so "rsa" and "Rsa" both take the RSA branch.
    String test = featureType.toUpperCase();
    Preconditions.checkValue(test, "");
    String fetchData;
    if (Preconditions.areEqual(test, "RSA")) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.debug(fetchPluginTag, "featureType = " + featureType);
      JSONObject jsonObject = new JSONObject();
      if (RsaDataHolder.provider == null) {
        RsaDataHolder.provider = CommonsRegistry.INSTANCE.lookup(RsaDataProvider.class);
      }
      jsonObject.put("deviceprint", RsaDataHolder.provider.getDevicePrint());
      if (RsaDataHolder.provider == null) {
        RsaDataHolder.provider = CommonsRegistry.INSTANCE.lookup(RsaDataProvider.class);
      }
      jsonObject.put("customFact", RsaDataHolder.provider.getCustomFact());
      fetchData = jsonObject.toString();
    } else if (Preconditions.areEqual(test, "IDC")) {
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.debug(fetchPluginTag, "fetchData = " + featureType);
      Key key = (Key) Keys.IDC_TIMESTAMP;
      if (PreferencesHelper.store == null) {
        PreferencesHelper.store = CommonsRegistry.INSTANCE.lookup(Preferences.class);
      }
      long timestamp = PreferencesHelper.store.getLong(key, 0L);
      if (LoggerHolder.logger == null) {
        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
      }
      LoggerHolder.logger.debug(fetchPluginTag, "Timestamp for IDC Token = " + timestamp);
      JSONObject json = new JSONObject();
      // A stored 0 means no value, and the payload is then "{}"; with 12345 it is
      // {"idcTimestamp":"12345"}, with the number sent as a string.
      if (timestamp != 0L) {
        json.put("idcTimestamp", String.valueOf(timestamp));
      }
      fetchData = json.toString();
    } else {
      // An unrecognised type leaves fetchData null, which turns into the false-flag callback
      // below.
      fetchData = null;
    }
    if (LoggerHolder.logger == null) {
      LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
    }
    LoggerHolder.logger.debug(fetchPluginTag, "fetchDataForFeature -> response: " + fetchData);
    webView.post(() -> {
      // The callback name is spliced into script unquoted, so it must be a dotted identifier path
      // such as "app.onData"; a null or non-matching name ends the call with no reply to the page.
      if (callbackArg1 == null || !callbackArg1.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
        return;
      }
      String url2 = null;
      if (fetchData != null) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:");
        sb.append(callbackArg1);
        sb.append("('");
        sb.append(jsString(callbackArg2));
        sb.append("', true, ");
        // fetchData is inserted as a raw object literal; for callback "cb", argument "id1" and
        // payload "{}" the URL is javascript:cb('id1', true, {});
        sb.append(fetchData);
        sb.append(");");
        url2 = sb.toString();
      }
      if (url2 == null) {
        // Without a payload only the false flag is passed, for example javascript:cb('id1',
        // false);
        StringBuilder sb2 = new StringBuilder();
        sb2.append("javascript:");
        sb2.append(callbackArg1);
        sb2.append("('");
        sb2.append(jsString(callbackArg2));
        sb2.append("', false);");
        url2 = sb2.toString();
      }
      ActivityTracker.logLoadUrl(webView);
      webView.loadUrl(url2);
    });
  }

  private static String jsString(String value) {
    String quoted = JSONObject.quote(String.valueOf(value));
    return quoted.substring(1, quoted.length() - 1).replace("'", "\\'").replace("%", "\\u0025");
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte marker) {
      this();
    }
  }
}
