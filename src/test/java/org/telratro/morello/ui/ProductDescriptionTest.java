/*
 * Runs the product screen and the data loading behind it against a local BankBackEnd, end to end
 * under Robolectric. The test application clears the product, style-sheet and settings singletons
 * and starts the back end. It then routes all https through the back end's tunnel with system
 * proxy properties and a swapped default socket factory, so the app start's own product and CSS
 * requests reach it. Tests wait on the back end's answer log or on the completed-task count of
 * HttpBaseNew's executor, then drive screens: from WelcomeActivity through ProductGroupsActivity
 * to ProductDescriptionActivity and on to InterestRatesActivity. They check the HTML loaded into
 * their WebViews. The back end is passed from application to test through a static, and @After
 * undoes every global change.
 */
package org.telratro.morello.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import app.core.AnalyticsTracker;
import app.core.AppContextProvider;
import app.core.CssContentBuilder;
import app.core.PreferencesHelper;
import app.core.ProductsManager;
import app.core.SettingsHolder;
import app.core.TrackingData;
import app.core.TrackingEvent;
import app.core.TrackingListener;

import org.banksa.bank.R;
import org.banksa.bank.SeededBankApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.qualaro.bank.http.HttpBaseNew;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;
import org.qualaro.bank.welcome.WelcomeActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.telratro.morello.data.product.Segment;

import standin.bank.BankBackEnd;
import standin.bank.ProductEndpoints;

/**
 * Robolectric creates this application before each test, so each test gets a fresh start and back
 * end unless a test names OfflineStart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProductDescriptionTest.StandInStart.class)
public class ProductDescriptionTest {

    /**
     * The manifest's application on a first start (no products, style sheet or rates in memory) with the bank
     * stand-in up: the start's product requests reach it over https through the stand-in's tunnel.
     */
    public static class StandInStart extends SeededBankApplication {
        /**
         * Set in onCreate and read by findBackEnd. The test instance reaches it only through this
         * static, and stopBackEnd closes it.
         */
        static BankBackEnd backEnd;
        /**
         * The JVM's default factory from before the swap, put back in stopBackEnd.
         */
        static SSLSocketFactory deviceSockets;
        /**
         * Completed-task count of HttpBaseNew's pool before the start runs. Tests that never open
         * a screen first await the start's two requests (products and style sheet) past this
         * count.
         */
        static long requestsBefore;

        @Override
        public void onCreate() {
            // Statics can outlive a test in the same JVM, so these are cleared before
            // super.onCreate. That makes the start find no products, CSS or settings in memory.
            ProductsManager.instance = null;
            ProductsManager.getInstance().products.productsRoots.clear();
            CssContentBuilder.instance = null;
            SettingsHolder.instance = null;
            try {
                // onCreate cannot throw checked exceptions, so a failed back-end start or
                // reflection call is rethrown unchecked and fails the test run.
                backEnd = BankBackEnd.start();
                requestsBefore = requestPool().getCompletedTaskCount();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // The proxy properties must be set before super.onCreate, because the start's requests
            // are made during it. HttpsURLConnection reads them per connection, so a later change
            // applies to the next request.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxyPort()));
            deviceSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
            // Every HttpsURLConnection created without its own factory now uses ProductEndpoints'
            // factory.
            HttpsURLConnection.setDefaultSSLSocketFactory(ProductEndpoints.trustingSocketFactory());
            super.onCreate();
        }

        /**
         * Kept apart so OfflineStart can point the proxy elsewhere while the back end still
         * starts.
         */
        int proxyPort() {
            return ProductEndpoints.at(backEnd.getPort()).getTunnelPort();
        }
    }

    /** The same first start without a network: the start's requests are refused. */
    public static class OfflineStart extends StandInStart {
        @Override
        int proxyPort() {
            return 1;
        }
    }

    private BankBackEnd backEnd;
    private ProductEndpoints products;
    /**
     * The application Robolectric created for the current test, i.e. a StandInStart or an
     * OfflineStart.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void findBackEnd() {
        // Uses the back end the application started for this test; ProductEndpoints then reads its
        // answers and sets its products.
        backEnd = StandInStart.backEnd;
        products = ProductEndpoints.at(backEnd.getPort());
        // Matches the segment hasProduct searches, so lookups and screens use the same segment.
        Segment.setSegment("newpersonal_v2");
    }

    @After
    public void stopBackEnd() throws InterruptedException {
        // Loads still running in the background (a refused connection falls back at once) end first.
        Thread.sleep(300);
        // Clears what each test may have loaded, and the global proxy and socket factory, so the
        // next test's start begins from nothing.
        ProductsManager.getInstance().products.productsRoots.clear();
        CssContentBuilder.instance = null;
        SettingsHolder.instance = null;
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(StandInStart.deviceSockets);
        backEnd.close();
        // Puts the flags back to 1; the STUB test sets them to 0.
        AppContextProvider.setFlags((byte) 1);
    }

    /**
     * Builds the intent that ProductDescriptionActivity reads: product_title and family_id, the
     * same extras openFromWelcome receives from the groups screen.
     */
    private static Intent productIntent(String title, String familyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDescriptionActivity.class);
        intent.putExtra("product_title", title);
        intent.putExtra("family_id", familyId);
        return intent;
    }

    /**
     * Polls up to 200 times at 50 ms, about 10 s. Each round idles the main looper, so replies
     * posted to the main thread get to render. The last check fails the test on timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean answered(String path, int status) {
        // The back end logs each answer as path, a space, then status, e.g. the products path
        // followed by " 304".
        return products.getAnswers().contains(path + " " + status);
    }

    private static boolean hasProduct(String family, String title) {
        // Searches the newpersonal_v2 segment; null means that family has no product with this
        // title in memory.
        return ProductsManager.getInstance().products.findProduct("newpersonal_v2", family, title) != null;
    }

    private static ThreadPoolExecutor requestPool() throws Exception {
        // EXECUTOR is a private static of HttpBaseNew, so reflection opens it and get(null) reads
        // it without an instance.
        Field executor = HttpBaseNew.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        return (ThreadPoolExecutor) executor.get(null);
    }

    /** Waits until the given number of requests after the count before are done on HttpBaseNew's pool. */
    private static void awaitRequests(long before, int requests) throws Exception {
        ThreadPoolExecutor pool = requestPool();
        // Loops until the count reaches before plus requests and no task is still running, at most
        // 200 rounds of 50 ms. With before 3 and requests 2, it waits for 5 completed and 0
        // active. The final assert checks only the count.
        for (int i = 0; i < 200 && (pool.getCompletedTaskCount() < before + requests || pool.getActiveCount() > 0); i++) {
            Thread.sleep(50);
        }
        assertTrue(pool.getCompletedTaskCount() >= before + requests);
    }

    /**
     * Opens the product screen once the given number of its requests are done: their replies (on HttpBaseNew's
     * pool threads) render the screen from there, so its frames must not run before.
     */
    private static ProductDescriptionActivity showAfterRequests(Intent intent, int requests) throws Exception {
        // Read before create, so only requests started by the screen's creation are awaited.
        long before = requestPool().getCompletedTaskCount();
        // Only create runs now; start, resume and visibility follow once the requests are done.
        ActivityController<ProductDescriptionActivity> screen = Robolectric.buildActivity(ProductDescriptionActivity.class, intent).create();
        awaitRequests(before, requests);
        return screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    /** The start fetches the products and the style sheet; returns once both are in. */
    private void fetchServedProducts() throws InterruptedException {
        // The products request is conditional: an earlier back end's copy may still be current (304).
        waitFor(() -> (answered(ProductEndpoints.PRODUCTS_PATH, 200) || answered(ProductEndpoints.PRODUCTS_PATH, 304))
                && answered(ProductEndpoints.CSS_PATH, 200)
                && hasProduct("bankaccounts", "Saver Account") && ProductsManager.hasCss()
                && new File(app.getFilesDir(), "products.cache").exists());
    }

    private static String html(Activity activity, int webViewId) {
        // Only the last loadDataWithBaseURL call is seen, so this is the HTML currently shown,
        // e.g. after a tab switch.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    /** From the welcome screen's become-a-customer, through the family's products, to one product. */
    private ProductDescriptionActivity openFromWelcome(String title) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Empties the started-activity queue so the next intent read is the one the click starts.
        shadowOf(welcome).clearNextStartedActivities();
        welcome.findViewById(R.id.become_a_customer_view).performClick();
        Intent toGroups = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ProductGroupsActivity.class.getName(), toGroups.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the list is filled from the products in
        // memory.
        ProductGroupsActivity groups = Robolectric.buildActivity(ProductGroupsActivity.class, toGroups).setup().get();
        ListView list = groups.findViewById(R.id.product_groups_list);
        int position = -1;
        // List items are the product titles themselves; the index of the row equal to the title is
        // kept.
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(list.getItemAtPosition(i))) {
                position = i;
            }
        }
        list.performItemClick(list.getChildAt(position), position, position);
        Intent toProduct = shadowOf(groups).getNextStartedActivity();
        // The groups screen must hand on the family id the product screen reads.
        assertEquals("bankaccounts", toProduct.getStringExtra("family_id"));
        return Robolectric.buildActivity(ProductDescriptionActivity.class, toProduct).setup().get();
    }

    /** The device's geocoder, answering every location with the given addresses. */
    @Implements(Geocoder.class)
    public static class BranchGeocoder {
        /**
         * Returned for any location; a test sets it before the screen asks.
         */
        static List<Address> addresses = Collections.emptyList();
        /**
         * ORed in, so one call on the main looper stays recorded even if later calls run
         * elsewhere.
         */
        static boolean askedOnMainThread;

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the screen takes its nearest-branch path.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            askedOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            return addresses;
        }
    }

    @Test
    @Config(shadows = BranchGeocoder.class)
    public void productDescriptionShowsTheFetchedFamilyStyledWithTheDownloadedCss() throws Exception {
        // Without this permission the screen would not get location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-34.93);
        here.setLongitude(138.6);
        Address branch = new Address(Locale.ENGLISH);
        branch.setLocality("Adelaide");
        // Whatever location is geocoded, the single answer has locality Adelaide.
        BranchGeocoder.addresses = Collections.singletonList(branch);
        fetchServedProducts();

        ProductDescriptionActivity product = openFromWelcome("Everyday Account");
        assertEquals("Features", ((TextView) product.findViewById(R.id.features_tv)).getText().toString());
        assertEquals("Rates", ((TextView) product.findViewById(R.id.essentails_tv)).getText().toString());
        assertEquals("Fees", ((TextView) product.findViewById(R.id.fees_tv)).getText().toString());
        String features = html(product, R.id.tab_content_webview);
        assertTrue(features.contains("<p>No monthly account fee.</p>"));
        // The style sheet served at the CSS path is inlined into the tab's page.
        assertTrue(features.contains(ProductEndpoints.DEFAULT_CSS));
        assertTrue(html(product, R.id.terms_conditions_WV).contains("<div class=\"terms\"><p>Fees and charges apply.</p>"));
        assertEquals(View.VISIBLE, product.findViewById(R.id.tile_container).getVisibility());
        assertEquals("Call 13 13 76 to apply", ((TextView) product.findViewById(R.id.call_to_apply_TV)).getText().toString());
        assertEquals(View.VISIBLE, product.findViewById(R.id.live_chat_tv).getVisibility());
        // Delivers the location to the screen's LocationManager listeners; the branch text shows
        // up later, so it is polled.
        shadowOf((LocationManager) product.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        waitFor(() -> "Your nearest branch: Adelaide".equals(
                ((TextView) product.findViewById(R.id.nearest_business_branch_TV)).getText().toString()));
        // The geocoder call must have run off the main thread.
        assertFalse(BranchGeocoder.askedOnMainThread);

        // The Fees tab reloads the same WebView with that tab's HTML.
        product.findViewById(R.id.fees_tv).performClick();
        assertTrue(html(product, R.id.tab_content_webview).contains("<p>Overseas ATM fee $5</p>"));
    }

    @Test
    public void applyReportsTheEventThenOpensTheApplication() throws Exception {
        fetchServedProducts();
        ProductDescriptionActivity product = openFromWelcome("Everyday Account");
        List<TrackingData> tracked = new ArrayList<>();
        // Keeps every TrackingData reported; resolveTrackingValue gives null for every key.
        AnalyticsTracker.addListener(new TrackingListener() {
            @Override
            public void onTrackingEvent(TrackingEvent event, TrackingData data) {
                tracked.add(data);
            }

            @Override
            public String resolveTrackingValue(String key) {
                return null;
            }
        });
        shadowOf(product).clearNextStartedActivities();
        product.findViewById(R.id.apply_now_button).performClick();

        // The apply click's event is the last one reported, and its key is repeated in prop2.
        assertEquals("bsa:bsa:ApplynowEverydayAccount", tracked.get(tracked.size() - 1).getTrackingKey());
        Map<String, Object> data = tracked.get(tracked.size() - 1).getContextData();
        assertEquals("AUD", data.get("currencyCode"));
        assertEquals("bsa:bsa:ApplynowEverydayAccount", data.get("prop2"));
        Intent opened = shadowOf(product).getNextStartedActivity();
        // Apply opens the application page as an ACTION_VIEW intent for its web address.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://oao.brandthree.example/apply/everyday"), opened.getData());
    }

    @Test
    public void aSecondFetchAnswered304KeepsTheFetchedProductsAndCachesThem() throws Exception {
        fetchServedProducts();
        // Memory and the cache file are both emptied, so any products seen afterwards must come
        // from this second load.
        ProductsManager.getInstance().products.productsRoots.clear();
        app.deleteFile("products.cache");
        // Index of the next answer logged, which will be this fetch's.
        int before = products.getAnswers().size();
        List<Boolean> loaded = new ArrayList<>();
        ProductsManager.getInstance().init(app, loaded::add);
        // The bundled products answer at once, the server's reply after them.
        waitFor(() -> loaded.size() == 2);
        // The back end's products have not changed since the first fetch, so it answers 304. The
        // products still load, and the cache file is written again.
        assertEquals(ProductEndpoints.PRODUCTS_PATH + " 304", products.getAnswers().get(before));
        assertTrue(hasProduct("bankaccounts", "Saver Account"));
        assertTrue(new File(app.getFilesDir(), "products.cache").exists());
    }

    @Test
    public void aReplyWithoutProductsKeepsTheCachedProducts() throws Exception {
        fetchServedProducts();
        ProductsManager.getInstance().products.productsRoots.clear();
        // The stand-in's dates are whole seconds: the change falls in a later one.
        Thread.sleep(1000);
        products.putProducts("{\"promotions\":null}");
        int before = products.getAnswers().size();
        List<Boolean> loaded = new ArrayList<>();
        ProductsManager.getInstance().init(app, loaded::add);
        waitFor(() -> loaded.size() == 2);
        // The changed reply is answered 200, yet the products stay and the cache file still holds
        // the earlier ones.
        assertEquals(ProductEndpoints.PRODUCTS_PATH + " 200", products.getAnswers().get(before));
        assertTrue(hasProduct("bankaccounts", "Saver Account"));
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "products.cache").toPath()), StandardCharsets.UTF_8)
                .contains("Saver Account"));
    }

    @Test
    public void withoutTheServerTheCachedProductsShow() throws Exception {
        fetchServedProducts();
        ProductsManager.getInstance().products.productsRoots.clear();
        // The next https request goes to port 1 and is refused.
        System.setProperty("https.proxyPort", "1");
        // The refused products request renders the cached products again.
        ProductDescriptionActivity product = showAfterRequests(productIntent("Everyday Account", "bankaccounts"), 1);
        assertTrue(html(product, R.id.tab_content_webview).contains("<p>No monthly account fee.</p>"));
    }

    @Test
    @Config(application = OfflineStart.class)
    public void offlineFirstStartShowsTheBundledProductsAndNoChatForNoSkillFamilies() throws Exception {
        // The start's refused products and style sheet requests; the first loads the bundled products again.
        awaitRequests(StandInStart.requestsBefore, 2);
        // A family id and title that only the bundled products supply, as nothing was served.
        ProductDescriptionActivity product = Robolectric.buildActivity(ProductDescriptionActivity.class,
                productIntent("Low Rate Card", "creditcards")).setup().get();
        assertTrue(html(product, R.id.tab_content_webview).contains("A purchase rate of 13.74% p.a."));
        // Per the test's name, creditcards has no familySkill, so no chat shows while apply still
        // does.
        assertEquals(View.GONE, product.findViewById(R.id.live_chat_tv).getVisibility());
        assertEquals(View.VISIBLE, product.findViewById(R.id.apply_now_button).getVisibility());
    }

    @Test
    public void servedProductsFromTheStartShowTheirRatesAsFigures() throws Exception {
        fetchServedProducts();
        ProductDescriptionActivity product = openFromWelcome("Everyday Account");
        String rates = ratesPage(product);
        assertTrue(rates.contains("<p>Interest rate 0.55% p.a.</p>"));
        // Any {{ left would be a rate placeholder that was never filled in.
        assertFalse((html(product, R.id.tab_content_webview) + rates).contains("{{"));
    }

    @Test
    @Config(application = OfflineStart.class)
    public void offlineTheBundledProductsFromTheStartShowTheirRatesAsFigures() throws Exception {
        awaitRequests(StandInStart.requestsBefore, 2);
        ProductDescriptionActivity product = openFromWelcome("Everyday Account");
        String features = html(product, R.id.tab_content_webview);
        assertTrue(features.contains("interest of 0.55% p.a."));
        String rates = ratesPage(product);
        assertTrue(rates.contains("<td>0.55% p.a.</td>") && rates.contains("<td>0.60% p.a.</td>"));
        assertFalse((features + rates).contains("{{"));
    }

    /** The product's Rates tab, then its row: the interest rates page's HTML. */
    private static String ratesPage(ProductDescriptionActivity product) {
        // essentails_tv is the tab labelled Rates; its first sub-row starts InterestRatesActivity
        // with the same product title.
        product.findViewById(R.id.essentails_tv).performClick();
        ViewGroup rows = product.findViewById(R.id.subtab_content_layout);
        assertEquals(View.VISIBLE, rows.getVisibility());
        rows.getChildAt(0).performClick();
        Intent toRates = shadowOf(product).getNextStartedActivity();
        assertEquals(InterestRatesActivity.class.getName(), toRates.getComponent().getClassName());
        assertEquals(product.getIntent().getStringExtra("product_title"), toRates.getStringExtra("product_title"));
        // The rates screen is built from that intent, and its WebView's HTML is returned.
        return html(Robolectric.buildActivity(InterestRatesActivity.class, toRates).setup().get(), R.id.interest_rates_webview);
    }

    @Test
    public void inTheStubEnvironmentTheRatesComeFromTheAssetsAndShowOnTheRatesScreen() throws Exception {
        // Products in memory are shown as they are: the STUB products load only where none are.
        awaitRequests(StandInStart.requestsBefore, 2);
        ProductsManager.getInstance().products.productsRoots.clear();
        // Flags 0 with product environment STUB select the STUB products for screens built after
        // this.
        AppContextProvider.setFlags((byte) 0);
        PreferencesHelper.preferences.putString(DefaultSharedPrefConstants.KEY_PRODUCT_ENV, "STUB");
        ProductDescriptionActivity first = Robolectric.buildActivity(ProductDescriptionActivity.class,
                productIntent("Everyday Account", "bankaccounts")).setup().get();
        // What the product screen's rates thread runs.
        new InterestRatesLoader("STUB", first).run();

        ProductDescriptionActivity product = Robolectric.buildActivity(ProductDescriptionActivity.class,
                productIntent("Everyday Account", "bankaccounts")).setup().get();
        assertTrue(html(product, R.id.tab_content_webview).contains("interest of 0.55% p.a."));
        String page = ratesPage(product);
        assertTrue(page.contains("<td>0.55% p.a.</td>"));
        // 0.60% is expected as the last row, directly before the table closes.
        assertTrue(page.contains("<td>0.60% p.a.</td></tr></table>"));
        assertFalse(page.contains("{{"));
    }
}
