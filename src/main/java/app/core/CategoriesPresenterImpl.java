/*
 * Builds the connect content URL for the current environment, sends one GET through HttpBaseNew,
 * and in the callback turns the reply into a list of categories, each holding items with their
 * self-serve links. read() returns null for any transport error, non-200 status or JSON fault, so
 * the listener gets either a complete list or null, never a partial one. Failures are reported
 * through log(), which fetches the Logger on first use.
 */
package app.core;

import android.content.Context;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qualaro.bank.config.EnvironmentConfig;
import org.qualaro.bank.felix.enums.CallRegion;
import org.qualaro.bank.felix.model.CallIntentMenuCategoryDMO;
import org.qualaro.bank.felix.model.CallIntentMenuItemDMO;
import org.qualaro.bank.felix.model.ConnectSelfServeItem;
import org.qualaro.bank.http.HttpBaseNew;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the connect content (the Connect serialiser JSON) and hands the listener the categories
 * under the region's key ("au" or "os"), on the loader's thread. The stand-in environment serves
 * the content from its own host.
 */
public final class CategoriesPresenterImpl implements CategoriesPresenter {
    private static final String TAG = "CategoriesPresenterImpl";

    @Override
    public void loadCategories(Context context, CallRegion region, CategoriesListener listener) {
        EnvironmentSetting setting = new EnvironmentSetting();
        // When isStub(true) holds, the path is appended to the host URL with the brand string in
        // place of %s, so a brand string of xyz gives .../mobileapp/xyz-connect.serialise.json;
        // otherwise PList supplies the whole URL.
        String url = EnvironmentConfig.isStub(true)
                ? EnvironmentConfig.getHostURL(true) + String.format("/_services/serialiser/mobileapp/%s-connect.serialise.json",
                        PList.BRAND_NAME_STRING.getBrandString(setting.brand))
                : PList.getConnectSerialiserUrl(setting);
        HttpBaseNew.HttpTransport transport = new HttpBaseNew.HttpTransport(url,
                HttpBaseNew.HttpTransport.METHOD.GET, HttpBaseNew.HttpTransport.RESPONSE_FORMAT.PLAIN);
        HttpBaseNew.send(transport, new HttpCallback() {
            @Override
            public void onResponse(HttpBaseNew.HttpTransport done) {
                // The listener is called whatever the outcome, with null when read() fails.
                listener.onCategoriesReady(read(done, region));
            }
        }, false);
    }

    /** The region's categories from a finished transport, or null on an error or unreadable reply. */
    private static List<CallIntentMenuCategoryDMO> read(HttpBaseNew.HttpTransport transport, CallRegion region) {
        // Only a 200 with no recorded errors counts; a 204, for example, also yields null.
        if (!transport.getErrors().isEmpty() || transport.getStatusCode() != 200) {
            log("Connect content not loaded: " + transport.getStatusCode() + " " + transport.getErrors());
            return null;
        }
        try {
            // A null response becomes the text null, which is not a JSON object, so it ends in the
            // JSONException branch.
            JSONObject content = new JSONObject(String.valueOf(transport.getResponse(true)));
            // A missing region key throws here, so the listener gets null rather than an empty
            // list.
            JSONArray categories = content.getJSONArray(region.getCode());
            List<CallIntentMenuCategoryDMO> result = new ArrayList<>();
            for (int i = 0; i < categories.length(); i++) {
                JSONObject categoryJson = categories.getJSONObject(i);
                // optString gives an empty string for a missing field, so absent labels and ids
                // are kept as empty text.
                CallIntentMenuCategoryDMO category = new CallIntentMenuCategoryDMO(categoryJson.optString("heading"));
                JSONArray items = categoryJson.optJSONArray("items");
                // A category without an items array is kept, with no items.
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject itemJson = items.getJSONObject(j);
                    CallIntentMenuItemDMO item = new CallIntentMenuItemDMO(itemJson.optString("itemLabel"),
                            itemJson.optString("callIntentId"), itemJson.optString("businessHours"),
                            itemJson.optString("outOfHoursMessage"));
                    JSONArray links = itemJson.optJSONArray("selfServeItems");
                    for (int k = 0; links != null && k < links.length(); k++) {
                        JSONObject link = links.getJSONObject(k);
                        item.getSelfServeItems().add(new ConnectSelfServeItem(link.optString("compassAppUrl"),
                                link.optString("compassAppChatUrl"), link.optString("actionLabel")));
                    }
                    category.getItems().add(item);
                }
                result.add(category);
            }
            return result;
        } catch (JSONException e) {
            log("Unreadable connect content: " + e.getMessage());
            return null;
        }
    }

    private static void log(String message) {
        // The Logger is looked up once and cached in the static LoggerHolder.logger, so later
        // warnings reuse it.
        if (LoggerHolder.logger == null) {
            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
        }
        LoggerHolder.logger.warn(TAG, message);
    }
}
