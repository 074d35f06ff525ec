/*
 * Drives MapWebViewActivity under Robolectric, with a local BankBackEnd started before each test
 * and closed after it. open builds the activity with either the notification flag or the
 * environment's locator URL, then drains the main looper so that posted work has run. webView,
 * askForLocation and confirm then reach into the activity's WebView, the chrome client's
 * geolocation prompt and its dialog fragments. The tests cover the loaded page and its settings,
 * the order of permission and GPS before a location answer, phone and map links, error and offline
 * dialogs, and how the locator URL follows the environment setting.
 */
package com.dorrifen.banking.android.locator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.core.AnalyticsTracker;
import app.core.LocationBaseActivity;
import app.core.Preferences;
import app.core.TrackingData;
import app.core.TrackingEvent;
import app.core.TrackingListener;

import com.dorrifen.banking.commons.CommonsRegistry;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.banksa.bank.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;
import org.robolectric.shadows.ShadowActivity;
import org.telratro.morello.util.EnvironmentSetting;
import org.telratro.morello.util.PList;

import standin.bank.BankBackEnd;

@RunWith(RobolectricTestRunner.class)
public class MapWebViewActivityTest {

    /**
     * Both ways of opening are expected to load this URL in the default environment, as the first
     * and last tests show.
     */
    private static final String LOCATOR_URL = "https://www.brandthree.example/locateus-android/";

    private BankBackEnd backEnd;
    /**
     * Holds each allow flag the activity passes to the geolocation callback, in order; tests
     * compare the whole list, so an empty list means the page has had no answer yet.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void startBackEnd() throws Exception {
        backEnd = BankBackEnd.start();
    }

    @After
    public void stopBackEnd() {
        backEnd.close();
    }

    /** Opens the locator as the ATM notification does (no URL), or with the production page's URL. */
    private MapWebViewActivity open(boolean fromAtmNotification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapWebViewActivity.class);
        if (fromAtmNotification) {
            intent.putExtra("org.dorrifen.bank.NotificationIntent", true);
        } else {
            // With the URL extra, the URL comes from the same PList lookup the last test checks,
            // so in the default environment both opening paths should load the same page.
            intent.putExtra("EXTRA_MAP_URL", PList.getLocateUsUrl(new EnvironmentSetting()));
        }
        MapWebViewActivity locator = Robolectric.buildActivity(MapWebViewActivity.class, intent).setup().get();
        // Idling the main looper runs whatever the activity posted during setup before the test
        // inspects the WebView or its dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return locator;
    }

    private static WebView webView(MapWebViewActivity locator) {
        return locator.findViewById(R.id.webviewATMBranchLocator);
    }

    /** The page asks for the location; the answers it gets are collected. */
    private void askForLocation(MapWebViewActivity locator) {
        // Calls the prompt directly, as the WebView would when the page asks for the location; the
        // lambda records the allow value in answers, and idling lets an answer the activity defers
        // run.
        shadowOf(webView(locator)).getWebChromeClient().onGeolocationPermissionsShowPrompt(
                "https://www.brandthree.example", (origin, allow, retain) -> answers.add(allow));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the dialog fragment by its tag, clicks the positive button and idles; if no fragment
     * has that tag, the cast and call throw and the test fails.
     */
    private static void confirm(MapWebViewActivity locator, String dialogTag) {
        AlertDialog dialog = (AlertDialog) ((androidx.fragment.app.DialogFragment)
                locator.getSupportFragmentManager().findFragmentByTag(dialogTag)).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLocatorPageLoadsWithJavaScriptAndGeolocation() {
        List<String> tracked = new ArrayList<>();
        // The listener records each tracking key so the test can check that opening from the
        // notification reports the ATM tap; resolveTrackingValue returns null because only keys
        // are read.
        AnalyticsTracker.addListener(new TrackingListener() {
            @Override
            public void onTrackingEvent(TrackingEvent event, TrackingData data) {
                tracked.add(data.getTrackingKey());
            }

            @Override
            public String resolveTrackingValue(String attributeKey) {
                return null;
            }
        });
        // open(true) passes no URL extra, yet LOCATOR_URL is still expected to load.
        WebView web = webView(open(true));
        assertEquals(LOCATOR_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(((RoboWebSettings) web.getSettings()).getGeolocationEnabled());
        assertTrue(tracked.contains("TravelNotificationATMTapped"));
    }

    @Test
    public void theLocationIsGivenAfterThePermissionAndTheGpsCheck() {
        MapWebViewActivity locator = open(false);
        LocationManager locationManager = locator.getSystemService(LocationManager.class);
        // GPS is switched off before the page asks, so even after the permission is granted the
        // activity still needs GPS on before it can answer.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        askForLocation(locator);
        ShadowActivity.PermissionsRequest request = shadowOf(locator).getLastRequestedPermission();
        assertEquals(LocationBaseActivity.LOCATION_PERMISSION_REQUEST, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first result is granted and the second denied; answers stays empty because GPS is
        // still off, and the activity shows the GPS dialog instead of answering.
        locator.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());

        // Confirming the GPS dialog starts the location source settings screen for a result with
        // request code 9001; GPS is enabled before RESULT_OK is delivered, so the pending prompt
        // is answered with true.
        confirm(locator, "gps_dialog");
        ShadowActivity.IntentForResult settings = shadowOf(locator).getNextStartedActivityForResult();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.intent.getAction());
        assertEquals(9001, settings.requestCode);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locator).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(true), answers);

        // A second request, with the permission held and GPS on, is answered true with no dialog
        // to confirm.
        askForLocation(locator);
        assertEquals(List.of(true, true), answers);
    }

    @Test
    public void aDeniedPermissionGivesThePageNoLocation() {
        MapWebViewActivity locator = open(false);
        askForLocation(locator);
        ShadowActivity.PermissionsRequest request = shadowOf(locator).getLastRequestedPermission();
        // Both results denied: the page gets exactly one answer, false.
        locator.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(false), answers);
    }

    @Test
    public void callAndMapLinksOpenOtherApps() throws Exception {
        // Fetches the locator page from the local back end with no proxy and takes the first tel:
        // link and the first maps link from its HTML, so the link handling is tested with links
        // the page really serves.
        HttpURLConnection connection = (HttpURLConnection) new URL(backEnd.getUrl() + "locateus-android/").openConnection(Proxy.NO_PROXY);
        String page;
        try (InputStream in = connection.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher tel = Pattern.compile("href=\"(tel:[^\"]+)\"").matcher(page);
        Matcher maps = Pattern.compile("href=\"(https://maps\\.google\\.com/[^\"]+)\"").matcher(page);
        assertTrue(tel.find() && maps.find());

        MapWebViewActivity locator = open(false);
        ComponentName dialler = new ComponentName("org.example.dialler", "org.example.dialler.Dial");
        ComponentName mapViewer = new ComponentName("org.example.maps", "org.example.maps.View");
        // Registers a dialler for ACTION_DIAL on tel and a viewer for ACTION_VIEW on https links
        // to the maps host, so the activity's intents can be resolved to an app.
        shadowOf(locator.getPackageManager()).addActivityIfNotPresent(dialler);
        shadowOf(locator.getPackageManager()).addActivityIfNotPresent(mapViewer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(locator.getPackageManager()).addIntentFilterForActivity(dialler, dial);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        view.addDataAuthority("maps.google.com", null);
        shadowOf(locator.getPackageManager()).addIntentFilterForActivity(mapViewer, view);

        WebView web = webView(locator);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // true means the WebView does not load the link; the activity starts ACTION_DIAL with
        // every %20 removed from the link, so tel:13%2022 becomes tel:1322.
        assertTrue(client.shouldOverrideUrlLoading(web, tel.group(1)));
        Intent dialled = shadowOf(locator).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialled.getAction());
        assertEquals(tel.group(1).replace("%20", ""), dialled.getDataString());
        assertFalse(dialled.getDataString().contains("%20"));

        // A maps link is handed on unchanged as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, maps.group(1)));
        Intent viewed = shadowOf(locator).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewed.getAction());
        assertEquals(maps.group(1), viewed.getDataString());

        // A link under the locator URL returns false, so the WebView keeps loading it itself.
        assertFalse(client.shouldOverrideUrlLoading(web, LOCATOR_URL + "branch"));
    }

    @Test
    public void aLoadErrorOrNoConnectionShowsTheDialogAndCloses() {
        MapWebViewActivity locator = open(false);
        WebView web = webView(locator);
        // A host lookup error replaces the page with about:blank and shows the dialog tagged
        // webview-error; confirming it finishes the activity.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host not found", LOCATOR_URL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        confirm(locator, "webview-error");
        assertTrue(locator.isFinishing());

        // With no active network, a new activity loads no URL at all and shows the
        // connection-error dialog instead.
        shadowOf(locator.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MapWebViewActivity offline = open(false);
        assertNull(shadowOf(webView(offline)).getLastLoadedUrl());
        confirm(offline, "connection-error");
        assertTrue(offline.isFinishing());
    }

    @Test
    public void theLocatorUrlFollowsTheEnvironment() {
        // The default environment gives the production URL, SIT_01 puts sit01. in front of the
        // host, and CUSTOM takes the host from the stored custom-host preference while keeping the
        // same path.
        assertEquals(LOCATOR_URL, PList.getLocateUsUrl(new EnvironmentSetting()));
        EnvironmentSetting sit = new EnvironmentSetting();
        sit.setEnvironment("SIT_01");
        assertEquals("https://sit01.www.brandthree.example/locateus-android/", PList.getLocateUsUrl(sit));
        EnvironmentSetting custom = new EnvironmentSetting();
        custom.setEnvironment("CUSTOM");
        CommonsRegistry.INSTANCE.lookup(Preferences.class).putString(
                DefaultSharedPrefConstants.KEY_BRANCH_AND_ATM_SERVICES_CUSTOM_HOST, "locator.test.example");
        assertEquals("https://locator.test.example/locateus-android/", PList.getLocateUsUrl(custom));
    }
}
