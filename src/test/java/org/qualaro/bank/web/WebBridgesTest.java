/*
 * Drives the web view's JavaScript bridges and its file chooser directly. Two tests register the
 * JsBridgeRegistry bridges on a WebView, fetch them back by JavaScript name through the shadow,
 * and call them with the payloads a page would send. They then check the activity started for a
 * result or the last javascript: URL the WebView loaded. The file chooser test goes through
 * BankingWebChromeClient and a FileChooserFragment instead, feeding chooser results back as
 * activity results. Stored values come from the Preferences instance that CommonsRegistry holds.
 */
package org.qualaro.bank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.core.BankingWebChromeClient;
import app.core.FetchDataForFeaturePlugin;
import app.core.FileChooserFragment;
import app.core.JsBridgeRegistry;
import app.core.Preferences;
import com.dorrifen.banking.commons.CommonsRegistry;
import app.core.RefreshDataPlugin;

import com.dorrifen.banking.android.commons.preferences.Keys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.onboarding.activity.OnBoardingActivity;
import org.qualaro.bank.onboarding.model.OnBoardingStep;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web view's JavaScript bridges and file chooser, driven as the page would drive them (the
 * WebView runs no JavaScript under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgesTest {

    /**
     * Every call goes through the registry lookup, so each write lands in whatever instance the
     * registry holds at that moment.
     */
    private static Preferences preferences() {
        return CommonsRegistry.INSTANCE.lookup(Preferences.class);
    }

    /**
     * The registry gets only a weak reference to the activity, so holding the bridges does not
     * keep the activity reachable.
     */
    private static WebView bridgedWebView(Activity activity, JsBridgeRegistry registry) {
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        registry.register(webView, new WeakReference<>(activity));
        return webView;
    }

    @Test
    public void refreshDataPicksItsHandlerByTypeAndOnboardingStartsForRequest105() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = bridgedWebView(activity, new JsBridgeRegistry());
        // This is the same object the page would call under the name NativeJSClient_refreshData.
        RefreshDataPlugin refresh = (RefreshDataPlugin) shadowOf(webView).getJavascriptInterface("NativeJSClient_refreshData");

        // An unknown type must start nothing: after the looper drains, no activity-for-result is
        // pending.
        refresh.postMessage("{\"type\":\"Unknown\",\"steps\":[\"Set up PIN\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The OnBoarding type starts OnBoardingActivity with request code 105. It passes the steps
        // as a parcelable list plus their count, which is 2 here.
        refresh.postMessage("{\"type\":\"OnBoarding\",\"steps\":[\"Set up PIN\",\"Turn on alerts\"]}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, started.requestCode);
        assertEquals(OnBoardingActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<OnBoardingStep> steps = started.intent.getParcelableArrayListExtra("key_on_boarding_steps_list");
        assertEquals("Turn on alerts", steps.get(1).getOnBoardingStepName());
        assertEquals(2, started.intent.getIntExtra("key_total_no_of_on_boaridng_steps", 0));
    }

    @Test
    public void fetchDataForFeatureAnswersRsaAndIdcThroughTheCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridgeRegistry registry = new JsBridgeRegistry();
        WebView webView = bridgedWebView(activity, registry);
        // The rsa answer is built from these two stored values, so they must be written before the
        // message is posted.
        preferences().putString(Keys.DEVICE_FINGER_PRINT, "print-1");
        preferences().putString(Keys.RSA_PRM_CUSTOM_FACT, "fact-1");
        FetchDataForFeaturePlugin fetch = (FetchDataForFeaturePlugin) shadowOf(webView).getJavascriptInterface("NativeJSClient_fetchDataForFeature");

        // The last argument comes back as the first argument of cb, followed by true and a JSON
        // object made from the stored print and fact.
        fetch.postMessage("rsa", "cb", "cb", "rsa-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb('rsa-1', true, {\"deviceprint\":\"print-1\",\"customFact\":\"fact-1\"});",
                shadowOf(webView).getLastLoadedUrl());

        preferences().putLong(Keys.IDC_TIMESTAMP, 1765870000L);
        // Both the lower-case "rsa" and the upper-case "IDC" are answered. The stored long comes
        // back as the JSON string "1765870000".
        fetch.postMessage("IDC", "cb", "cb", "idc-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb('idc-1', true, {\"idcTimestamp\":\"1765870000\"});", shadowOf(webView).getLastLoadedUrl());

        // An unrecognised feature still gets a reply, with its id and false and no data object.
        fetch.postMessage("OTHER", "cb", "cb", "x-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:cb('x-1', false);", shadowOf(webView).getLastLoadedUrl());

        // One unregister call removes both bridge names from the WebView, not only the one used
        // here.
        registry.unregister(webView);
        assertNull(shadowOf(webView).getJavascriptInterface("NativeJSClient_fetchDataForFeature"));
        assertNull(shadowOf(webView).getJavascriptInterface("NativeJSClient_refreshData"));
    }

    @Test
    public void fileInputOpensTheChooserAndHandsBackThePickedUriOrNoneOnCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted before the chooser opens, so this test follows the path where the camera
        // permission is already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FileChooserFragment chooser = new FileChooserFragment();
        // The third argument is a no-op lambda, so this test does not exercise it.
        BankingWebChromeClient chrome = new BankingWebChromeClient(activity.getSupportFragmentManager(), chooser, request -> { });
        WebView webView = new WebView(activity);
        List<Uri[]> answers = new ArrayList<>();
        // Each answer is appended in order. The list size therefore counts answers, and a null
        // entry records a cancel.
        ValueCallback<Uri[]> callback = answers::add;

        // The client returns true and starts an ACTION_CHOOSER intent whose EXTRA_INTENT is an
        // ACTION_GET_CONTENT request.
        assertTrue(chrome.onShowFileChooser(webView, callback, null));
        Intent chooserIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooserIntent.getAction());
        Intent content = chooserIntent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        Uri picked = Uri.parse("content://docs/statement.pdf");
        // The result is sent back against the chooser intent. The picked URI reaches the callback
        // as the first element of the array, and the fragment is removed afterwards, so the same
        // chooser instance can be shown again.
        shadowOf(activity).receiveResult(chooserIntent, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertEquals(picked, answers.get(0)[0]);
        assertFalse(chooser.isAdded());

        chrome.onShowFileChooser(webView, callback, null);
        chooserIntent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooserIntent);
        // A cancel with no data reaches the callback as null, not as an empty array.
        shadowOf(activity).receiveResult(chooserIntent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }
}
