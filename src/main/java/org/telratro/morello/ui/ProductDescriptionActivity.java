/*
 * Shows one product's details. It finds the product in the shared ProductsManager tree by segment,
 * family id and the title from the launching intent. It then fills three tab labels, an apply
 * button, terms, tiles and a helpline line from the product's child tabs. onCreateActivity calls
 * loadProductContent, which renders at once when product roots are loaded and otherwise hides the
 * details and calls fetchProductData. That method loads stub data from assets, reports success
 * straight away, or starts the interest-rate thread and asks the manager to load, and loadCallback
 * then re-enters loadProductContent. One click handler serves the tab labels, the apply button and
 * the sub-tab rows, and tells them apart by view id.
 */
package org.telratro.morello.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrifen.banking.android.commons.util.NetworkCheck;
import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.commons.store.Key;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.text.Regex;

import app.core.ActivityTracker;
import app.core.Analytics;
import app.core.AnalyticsEvent;
import app.core.AppContextProvider;
import app.core.BaseActivity;
import app.core.BuildInfo;
import app.core.ClickHandler;
import app.core.CssContentBuilder;
import app.core.DeviceInfo;
import app.core.DialogCallback;
import app.core.DrawableLoader;
import app.core.HtmlProcessor;
import app.core.Logger;
import app.core.LoggerHolder;
import app.core.NavigationHelper;
import app.core.NetworkState;
import app.core.PageHelper;
import app.core.Preconditions;
import app.core.Preferences;
import app.core.PreferencesHelper;
import app.core.ProductsBuilder;
import app.core.ProductsListener;
import app.core.ProductsManager;
import app.core.SimpleDialogCallback;
import app.core.StringUtils;
import app.core.TileRenderer;
import app.core.TitledDialogTask;

import org.telratro.morello.data.product.BaseItem;
import org.telratro.morello.data.product.Product;
import org.telratro.morello.data.product.Segment;
import org.telratro.morello.data.product.Tab;
import org.telratro.morello.util.EnvironmentSetting;
import org.banksa.bank.R;
import org.qualaro.bank.base.ContactUsBaseActivity;
import org.qualaro.bank.launch.ui.activity.LaunchActivity;
import org.qualaro.bank.preference.constants.DefaultSharedPrefConstants;

public final class ProductDescriptionActivity extends ContactUsBaseActivity {
    /**
     * Footer that positionFooter either places below the static content or pins to the bottom of
     * the screen.
     */
    private RelativeLayout footerLayout;
    private ScrollView contentScrollView;
    /**
     * Created in loadProductContent once the scroll view has been found; the live chat and
     * helpline code only check that it is not null.
     */
    private PageHelper pageHelper;
    private TextView featuresTextView;
    private TextView essentialsTextView;
    private TextView feesTextView;
    private ViewGroup subtabContainer;
    private Map<?, ?> extras;
    /**
     * Shared CSS text copied from CssContentBuilder in loadProductContent and inlined into every
     * HTML page built here. If it is null or empty, the terms tab falls back to a plain TextView.
     */
    private String styleSheet;
    /**
     * Family skill string. When its lowercase form contains noskill, applyTab hides the live chat
     * line.
     */
    private String skillType;
    /**
     * Assigned only in setupToolbar. Product lookup, the apply analytics, getExtraParams and the
     * rates screen all read it.
     */
    private String productTitle;
    private String familyId;
    private Product product;
    /**
     * The product's child tabs. Each tab label's tag is an index into this list, and showSubtabs
     * uses that index to reach the tab again.
     */
    private List<BaseItem> tabItems;
    /**
     * Set once any tab with children has shown rows and never cleared. From then on,
     * showHtmlContent hides the row container.
     */
    private boolean subtabShown;
    private ProductsManager viewModel;
    private static final String TAG = "ProductDescriptionActivity";
    /**
     * The label currently styled as selected. setupWebView resets it to the features label, and
     * clicking this same label again skips all restyling.
     */
    private TextView activeTabView;
    /**
     * applyTab fills the apply button only while this is true. The apply branch sets it to true
     * just before calling applyTab.
     */
    private boolean tabsEnabled = true;
    /**
     * Taken from the apply tab together with applyUrl and handed to NavigationHelper when the
     * apply button is tapped.
     */
    private String detailUrl;
    private String applyUrl;
    private WebView webView;

    /**
     * Single handler for the three tab labels, the apply button and every sub-tab row. A click on
     * a tab label other than the active one shows that tab's content, styles the label as selected
     * and styles the previous label as unselected. Apply sends an analytics event and then opens
     * the product links if a network is available. A row click opens InterestRatesActivity with
     * the row's hidden markup.
     */
    private final ClickHandler tabClickListener = new ClickHandler() {
        @Override
        public final void onViewClicked(View v) {
            Preconditions.checkParameterIsNotNull(v, "");
            TextView t2 = activeTabView;
            Integer num = null;
            // Restyling runs only when there is no active label or a different view was clicked.
            // Views that are not tab labels pass through this block untouched and reach the checks
            // below.
            if (t2 == null || v.getId() != t2.getId()) {
                if (v.getId() == R.id.features_tv) {
                    Integer num1 = null;
                    TextView featuresTextView = ProductDescriptionActivity.this.featuresTextView;
                    if (featuresTextView != null) {
                        // The tag is the tab's index in tabItems, set by getViewsAndTabs. An
                        // untagged label casts to a null Integer, and showSubtabs then returns
                        // without doing anything.
                        Object tag = featuresTextView.getTag();
                        num1 = ((Integer) tag);
                    }
                    // Content is switched before the styling, so the new tab's rows or HTML appear
                    // whatever happens to the label views.
                    showSubtabs(num1);
                    TextView featuresTextView1 = ProductDescriptionActivity.this.featuresTextView;
                    Object parent = featuresTextView1 != null ? featuresTextView1.getParent() : null;
                    View it = parent instanceof View ? (View) parent : null;
                    if (it != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();
                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header, theme));
                    }
                    TextView featuresTextView2 = ProductDescriptionActivity.this.featuresTextView;
                    if (featuresTextView2 != null) {
                        featuresTextView2.setTextColor(
                                ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_selected_font_color)
                        );
                    }
                    // activeTabView still points at the previous label here. Its parent gets the
                    // unselected background and its text the normal color.
                    Object parent2 = activeTabView != null ? activeTabView.getParent() : null;
                    View it2 = parent2 instanceof View ? (View) parent2 : null;
                    if (it2 != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();

                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it2.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header_unselected, theme));
                    }
                    TextView activeTabView = ProductDescriptionActivity.this.activeTabView;
                    if (activeTabView != null) {
                        activeTabView.setTextColor(
                                ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_font_color));
                    }
                    // The clicked label becomes active only after the old one has been restyled.
                    // Assigning it earlier would restyle the new label as unselected.
                    ProductDescriptionActivity.this.activeTabView = (TextView) v;
                } else if (v.getId() == R.id.essentails_tv) {
                    // Same steps as the features branch, using the essentials label's tag and
                    // views.
                    TextView essentialsTextView = ProductDescriptionActivity.this.essentialsTextView;
                    if (essentialsTextView != null) {
                        Object tag = essentialsTextView.getTag();
                        num = ((Integer) tag);
                    }
                    showSubtabs(num);
                    TextView essentialsTextView1 = ProductDescriptionActivity.this.essentialsTextView;
                    Object parent = essentialsTextView1 != null ? essentialsTextView1.getParent() : null;
                    View it = parent instanceof View ? (View) parent : null;
                    if (it != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();
                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header, theme));
                    }
                    TextView essentialsTextView2 = ProductDescriptionActivity.this.essentialsTextView;

                    if (essentialsTextView2 != null) {
                        essentialsTextView2.setTextColor(
                                ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_selected_font_color)
                        );
                    }
                    Object parent2 = activeTabView != null ? activeTabView.getParent() : null;
                    View it2 = parent2 instanceof View ? (View) parent2 : null;
                    if (it2 != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();

                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it2.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header_unselected, theme));
                    }
                    TextView activeTabView = ProductDescriptionActivity.this.activeTabView;
                    if (activeTabView != null) {
                        activeTabView.setTextColor(
                                ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_font_color));
                    }
                    ProductDescriptionActivity.this.activeTabView = (TextView) v;
                } else if (v.getId() == R.id.fees_tv) {
                    // Same steps again for the fees label.
                    TextView feesTextView = ProductDescriptionActivity.this.feesTextView;
                    if (feesTextView != null) {
                        Object tag = feesTextView.getTag();
                        num = ((Integer) tag);
                    }
                    showSubtabs(num);
                    TextView feesTextView1 = ProductDescriptionActivity.this.feesTextView;
                    Object parent = feesTextView1 != null ? feesTextView1.getParent() : null;
                    View it = parent instanceof View ? (View) parent : null;
                    if (it != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();
                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header, theme));
                    }
                    TextView feesTextView2 = ProductDescriptionActivity.this.feesTextView;
                    if (feesTextView2 != null) {
                        feesTextView2.setTextColor(
                                ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_selected_font_color)
                        );
                    }
                    View it2 = activeTabView != null ? (View) activeTabView.getParent() : null;
                    if (it2 != null) {
                        Resources resources = ProductDescriptionActivity.this.getResources();
                        Resources.Theme theme = ProductDescriptionActivity.this.getTheme();
                        it2.setBackground(DrawableLoader.getDrawable(resources, R.drawable.products_header_unselected, theme));
                    }
                    TextView activeTabView = ProductDescriptionActivity.this.activeTabView;
                    if (activeTabView != null) {
                        activeTabView.setTextColor(ProductDescriptionActivity.this.getResources().getColor(R.color.product_tab_font_color));
                    }
                    ProductDescriptionActivity.this.activeTabView = (TextView) v;
                }
            }
            // Apply is checked even after the tab block, because the apply button never matches a
            // tab id.
            if (v.getId() == R.id.apply_now_button) {
                // Analytics and navigation run only when a network is available. Otherwise a
                // no-internet dialog is posted to the main thread, and the screen stays open.
                if (NetworkCheck.isNetworkAvailable(ProductDescriptionActivity.this)) {
                    String[] eventPage = new String[1];
                    String title = ProductDescriptionActivity.this.productTitle;
                    Preconditions.checkNotNull(title);
                    // Spaces are removed from the title and the button text to form the page
                    // suffix. For example, button text Apply now and title Easy Saver give
                    // ApplynowEasySaver.
                    String compactTitle = new Regex(" ").replace(title, "");
                    Context context = ProductDescriptionActivity.this;
                    String buttonText = ((Button) v).getText().toString();
                    eventPage[0] = new StringBuilder().append(new Regex(" ").replace(buttonText, "")).append(compactTitle).toString();
                    // Reports the apply click to analytics before opening the product links
                    try {
                        AnalyticsEvent event = Analytics.create(context);
                        event.clearVars();
                        // Bit 1 of the app state flags turns on the event's debug logging.
                        // fetchProductData uses the same bit to force PROD.
                        event.debugLogging = (AppContextProvider.getState().flags & 1) > 0;
                        String siteName = BuildInfo.siteName;
                        String appName = BuildInfo.appId.toLowerCase(Locale.ROOT);
                        event.setProp(6, appName);
                        // The page name starts as the lowercase app id, a colon and the site name.
                        // The loop then appends a colon and the suffix, giving
                        // appid:site:ApplynowEasySaver, which is used for prop 2, hierarchy 1 and
                        // the page name.
                        String pageName = new StringBuilder().append(appName).append(":").append(siteName).toString();
                        event.setProp(1, pageName);
                        // Runs exactly once, for the single entry in eventPage.
                        for (int i = 0; i <= 0; i++) {
                            String page = eventPage[0];
                            pageName = new StringBuilder().append(pageName).append(":").append(page).toString();
                            event.setProp(2, pageName);
                        }
                        event.setHierarchy(1, pageName);
                        event.pageName = pageName;
                        event.channel = BuildInfo.channel;
                        event.setProp(7, BuildInfo.channel);
                        // Formats the weekday and the hour and minute, for example Mon 14:30.
                        DateFormat format = new SimpleDateFormat("EEE HH:mm");
                        Calendar instance = Calendar.getInstance();
                        // Round the current time to the nearest half hour
                        instance.set(Calendar.MINUTE, Math.round(instance.get(Calendar.MINUTE) / 30.0F) * 30);
                        // After the rounding above, 14:44 becomes 14:30 because 44/30 rounds to 1.
                        // 14:45 becomes 15:00 because 45/30 rounds to 2, and the lenient calendar
                        // rolls minute 60 into the next hour.
                        event.setProp(10, format.format(instance.getTime()));
                        event.setProp(25, "D=vid");
                        String lowerAppName = BuildInfo.appId.toLowerCase(Locale.ROOT);
                        // Prop 52 joins the site name, lowercase app id, device id and device
                        // model with colons, then adds :android followed directly by the OS
                        // release, for example android13.
                        event.setProp(52, new StringBuilder(BuildInfo.siteName).append(":").append(lowerAppName).append(":")
                                .append(DeviceInfo.getId(context)).append(":").append(Build.MODEL).append(":android")
                                .append(Build.VERSION.RELEASE).toString());
                        // The connection type is the lowercase type name when connected and
                        // offline when not. A null or empty type name is kept as it is.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                                .getActiveNetworkInfo();
                        String typeName;
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            typeName = activeNetworkInfo.getTypeName();
                            if (typeName != null && !typeName.isEmpty()) {
                                typeName = typeName.toLowerCase(Locale.ENGLISH);
                            }
                        } else {
                            typeName = "offline";
                        }
                        event.setProp(53, typeName);
                        event.setEvar(1, "D=v1");
                        event.setEvar(2, "D=v2");
                        event.setEvar(3, "D=v3");
                        event.setEvar(4, "D=v4");
                        event.setEvar(5, "D=v5");
                        event.setEvar(6, "D=v6");
                        event.setEvar(10, "D=v10");
                        event.setEvar(25, "D=vid");
                        // Evar 39 takes the event's own tracking id. The other evars are fixed D=
                        // strings or literals.
                        event.setEvar(39, event.trackingId);
                        event.setEvar(40, "unsecure");
                        event.setEvar(52, "D=v52");
                        event.setEvar(53, "D=v53");
                        event.setEvar(63, "en");
                        event.currencyCode = "AUD";
                        // This replaces the BuildInfo.channel value set above, so the event is
                        // tracked with the literal D=v7 as its channel.
                        event.channel = "D=v7";
                        event.track();
                    } catch (Exception e) {
                        String t = DeviceInfo.TAG;
                        if (LoggerHolder.logger == null) {
                            LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                        }
                        LoggerHolder.logger.warn(t, e);
                    }
                    NavigationHelper.applyForProduct(ProductDescriptionActivity.this, ProductDescriptionActivity.this.detailUrl, ProductDescriptionActivity.this.applyUrl);
                } else {
                    // Unlike the loading dialogs, this dialog has no finishing callback, so the
                    // user stays on the product screen.
                    Runnable taskRunnable = new TitledDialogTask(ProductDescriptionActivity.this, null, null, ProductDescriptionActivity.this.getString(R.string.no_internet_connection));
                    new Handler(Looper.getMainLooper()).post(taskRunnable);
                }
            } else if (v.getId() == R.id.product_desc_subtab_layout_row) {
                Intent intent = new Intent(ProductDescriptionActivity.this, InterestRatesActivity.class);
                intent.putExtra("product_title", ProductDescriptionActivity.this.productTitle);
                View findViewById = v.findViewById(R.id.hidden_input);
                Preconditions.checkExpressionValueIsNotNull(findViewById, "");
                intent.putExtra("markup", ((TextView) findViewById).getText().toString());
                startActivity(intent);
            }
        }
    };
    /**
     * Called by ProductsManager.init when loading ends. The spinner is hidden through
     * runOnUiThread and dialogs are posted to the main looper, so the callback does not depend on
     * which thread calls it. A failure or an empty root list shows a time-out dialog that finishes
     * the screen when dismissed.
     */
    private final ProductsListener loadCallback = new ProductsListener() {
        @Override
        public final void onProductsLoaded(boolean ok) {
            BaseActivity tmp0 = ProductDescriptionActivity.this;
            tmp0.runOnUiThread(() -> BaseActivity.showProgress(false, tmp0, null));

            if (!ok) {
                ProductDescriptionFinisher f = new ProductDescriptionFinisher(ProductDescriptionActivity.this);
                Runnable task = new TitledDialogTask(ProductDescriptionActivity.this, f, null, getString(R.string.sl_err_03_time_out));
                new Handler(Looper.getMainLooper()).post(task);
            } else {
                ProductsManager productsManager = viewModel;
                Collection<?> collection = productsManager != null ? productsManager.products.productsRoots : null;
                boolean isEmpty = collection == null || collection.isEmpty();

                if (!isEmpty) {
                    // Roots are now present, so loadProductContent takes its render path instead
                    // of fetching again.
                    loadProductContent();
                } else {
                    ProductDescriptionFinisher f = new ProductDescriptionFinisher(ProductDescriptionActivity.this);
                    Runnable task = new TitledDialogTask(ProductDescriptionActivity.this, f, null, getString(R.string.sl_err_03_time_out));
                    new Handler(Looper.getMainLooper()).post(task);
                }
            }
        }
    };

    /**
     * Lets InterestRatesLoader log under this screen's tag.
     */
    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Ignores the argument and always passes true to the base toolbar setup. This is the only
     * place productTitle is assigned, and it also becomes the toolbar title.
     */
    @Override
    public final void setupToolbar(boolean z) {
        super.setupToolbar(true);
        productTitle = getIntent().getStringExtra("product_title");
        setToolbarTitle(productTitle);
    }

    /**
     * Reads the family id, shares the single ProductsManager instance (creating it on first use)
     * and starts the render-or-fetch path.
     */
    @Override
    public final void onCreateActivity(Bundle bundle) {
        super.onCreateActivity(bundle);
        familyId = getIntent().getStringExtra("family_id");
        if (ProductsManager.instance == null) {
            ProductsManager.instance = new ProductsManager();
        }
        this.viewModel = ProductsManager.instance;
        loadProductContent();
    }

    /**
     * Up hides the keyboard and closes the screen. When this screen is the task's root, the launch
     * screen is relaunched before finish.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Preconditions.checkParameterIsNotNull(menuItem, "");
        if (android.R.id.home == menuItem.getItemId()) {
            hideKeyboard();
            if (ProductDescriptionActivity.this.isTaskRoot()) {
                LaunchActivity.Launcher launcher = LaunchActivity.companion;
                LaunchActivity.Launcher.relaunch((Activity) ProductDescriptionActivity.this);
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Renders the product when ProductsManager already holds product roots; otherwise it hides the
     * details container and fetches. z stays true while roots are missing or there is no view
     * model. Any exception during rendering is logged, and a time-out dialog that finishes the
     * screen is posted. Order matters: the scroll view and WebView must be found before
     * getViewsAndTabs and showSubtabs use them, and positionFooter measures the content last.
     */
    private final void loadProductContent() {
        boolean z = true;
        ProductsManager productsManager = this.viewModel;
        if (productsManager != null) {
            Collection<?> collection = productsManager.products.productsRoots;
            if (!(collection == null || collection.isEmpty())) {
                z = false;
            }
            if (!z) {
                try {
                    ProductsManager productsManager2 = this.viewModel;
                    // The product is found by the current segment, the family id and the title.
                    // The family's skill string comes from the same tree.
                    Product product = productsManager2 != null ? productsManager2.products.findProduct(Segment.getSegment(), this.familyId, this.productTitle) : null;
                    this.product = product;
                    ProductsManager productsManager3 = this.viewModel;
                    this.skillType = productsManager3 != null ? productsManager3.products.getFamilySkill(Segment.getSegment(), this.familyId) : null;
                    String css;
                    if (this.viewModel != null) {
                        // The shared CssContentBuilder is created on first use, and its text is
                        // read only when a view model exists.
                        if (CssContentBuilder.instance == null) {
                            CssContentBuilder.instance = new CssContentBuilder();
                        }
                        css = CssContentBuilder.instance.cssText;
                    } else {
                        css = null;
                    }
                    this.styleSheet = css;
                    updateScreenTitle(this.productTitle);
                    this.contentScrollView = findViewById(R.id.product_description_scrollview);
                    // setupWebView also resets activeTabView to the features label, which matches
                    // the tab shown first below.
                    setupWebView();
                    this.footerLayout = findViewById(R.id.products_footer);
                    this.pageHelper = new PageHelper(this, this.contentScrollView);
                    getViewsAndTabs();
                    TextView textView = this.featuresTextView;
                    Object tag = textView != null ? textView.getTag() : null;
                    Preconditions.checkNotNull(tag);
                    // The features label's tag is the index of the first features, essentials or
                    // fees child, set in getViewsAndTabs. That tab is shown first.
                    showSubtabs((Integer) tag);
                    // The footer is placed from the content height, so it is positioned after the
                    // content is filled. It is positioned again whenever a WebView page finishes
                    // loading.
                    positionFooter();
                    findViewById(R.id.product_details_container_layout).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    String str = TAG;
                    if (LoggerHolder.logger == null) {
                        LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                    }
                    LoggerHolder.logger.warn(str, "Error while getting content from morrello service. Exception:", e);
                    ProductDescriptionFinisher f = new ProductDescriptionFinisher(ProductDescriptionActivity.this);
                    Runnable task = new TitledDialogTask(ProductDescriptionActivity.this, f, null, getString(R.string.sl_err_03_time_out));
                    new Handler(Looper.getMainLooper()).post(task);
                }
                return;
            }
        }
        // Kept hidden until products arrive. A successful loadCallback re-enters this method and
        // makes it visible.
        findViewById(R.id.product_details_container_layout).setVisibility(View.GONE);
        fetchProductData();
    }

    /**
     * Finds the tab WebView and turns on JavaScript, DOM storage, window opening and file-URL
     * access, with caching turned off. Every link the page tries to load is sent to
     * NetworkState.openUrl instead of loading inside. It also resets activeTabView to the features
     * label. When a page finishes, the WebView is made visible and the footer is repositioned,
     * because the content height has changed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private final void setupWebView() {
        this.activeTabView = this.findViewById(R.id.features_tv);
        this.webView = this.findViewById(R.id.tab_content_webview);
        WebView webView = this.webView;
        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (settings != null) {
                settings.setDomStorageEnabled(true);
                settings.setJavaScriptEnabled(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(true);
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            }
        }
        WebView webView2 = this.webView;
        if (webView2 != null) {
            webView2.setWebChromeClient(new WebChromeClient());
            webView2.setWebViewClient(new WebViewClient() {
                @Override
                public final void onPageFinished(WebView webView, String str) {
                    ActivityTracker.onPageFinished(webView);
                    super.onPageFinished(webView, str);
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    // showSubtabs hides the WebView when it shows rows, and this is where the
                    // WebView becomes visible again after new HTML loads.
                    ProductDescriptionActivity.this.positionFooter();
                }

                @Override
                public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                    Preconditions.checkParameterIsNotNull(webView, "");
                    Preconditions.checkParameterIsNotNull(webResourceRequest, "");
                    NetworkState.openUrl(ProductDescriptionActivity.this, webResourceRequest.getUrl().toString());
                    // Returning true stops the WebView from navigating by itself.
                    return true;
                }
            });
        }
    }

    /**
     * Saves the title and family id under the same keys the launching intent uses.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Preconditions.checkParameterIsNotNull(bundle, "");
        super.onSaveInstanceState(bundle);
        bundle.putString("product_title", this.productTitle);
        bundle.putString("family_id", this.familyId);
    }

    /**
     * Shows the spinner, chooses the environment, then takes one of three paths: stub data from a
     * bundled asset, an immediate success callback when roots already exist, or a network load.
     * With no network, it posts a dialog whose dismissal finishes the screen. The environment is
     * the stored product-env preference, with PROD as the default, and it is forced to PROD when
     * bit 1 of the app state flags is set.
     */
    private final void fetchProductData() {

        runOnUiThread(() -> BaseActivity.showProgress(true, ProductDescriptionActivity.this, null));
        Key key = (Key) DefaultSharedPrefConstants.KEY_PRODUCT_ENV;
        if (PreferencesHelper.preferences == null) {
            PreferencesHelper.preferences = CommonsRegistry.INSTANCE.lookup(Preferences.class);
        }
        Preferences preferences = PreferencesHelper.preferences;
        String stringOrDefault = preferences.getStringOrDefault(key, "PROD");
        if ((AppContextProvider.getState().flags & 1) > 0) {
            stringOrDefault = "PROD";
        }
        ProductsManager productsManager = this.viewModel;
        if (productsManager != null) {
            // The environment is written to this view model, and the app id to the shared
            // ProductsManager instance, which onCreateActivity made the same object.
            productsManager.environment.setEnvironment(stringOrDefault);
            ProductsManager productsManager2 = ProductsManager.instance;
            if (productsManager2 != null) {
                String str2 = BuildInfo.appId;
                productsManager2.environment.setAppId(str2);
            }
        }
        ProductsManager productsManager3 = this.viewModel;
        Preconditions.checkNotNull(productsManager3);
        // In stub mode, the sample product asset becomes the input of a new ProductsBuilder and
        // the method returns at once. If the asset fails to open, this is logged and the method
        // also returns.
        if (productsManager3.environment.env == EnvironmentSetting.Env.STUB) {
            AssetManager assetManager = getAssets();
            try {
                InputStream open = assetManager.open("stg_productRoot_sample.txt");
                Preconditions.checkNotNullExpressionValue(open, "");
                ProductsManager productsManager4 = this.viewModel;
                Preconditions.checkNotNull(productsManager4);
                productsManager4.products.builder = new ProductsBuilder(open);
                return;

            } catch (IOException e) {
                String t = TAG;
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.warn(t, e);
                return;
            }
        }

        ProductsManager productsManager5 = this.viewModel;
        if (productsManager5 != null) {
            Collection<?> collection = productsManager5.products.productsRoots;
            if (!(collection == null || collection.isEmpty())) {
                // Roots are already loaded, so the callback reports success directly and
                // loadProductContent renders.
                this.loadCallback.onProductsLoaded(true);
                return;
            }
        }

        Context context = (Context) this;
        if (NetworkCheck.isNetworkAvailable(context)) {
            // Interest rates are prepared on a separate thread alongside the product load, using
            // the same environment string.
            new Thread(new InterestRatesLoader(stringOrDefault, this)).start();

            // CSS is requested only when ProductsManager.hasCss reports that none is present. The
            // environment and app id are set again just before.
            if (this.viewModel != null && !ProductsManager.hasCss()) {
                ProductsManager productsManager6 = this.viewModel;
                if (productsManager6 != null) {
                    productsManager6.environment.setEnvironment(stringOrDefault);
                    ProductsManager productsManager7 = ProductsManager.instance;
                    if (productsManager7 != null) {
                        String str3 = BuildInfo.appId;
                        productsManager7.environment.setAppId(str3);
                    }
                }

                ProductsManager productsManager8 = this.viewModel;
                if (productsManager8 != null) {
                    productsManager8.loadCss(context);
                }
            }
            ProductsManager productsManager10 = this.viewModel;
            if (productsManager10 != null) {
                // Loads the products and reports through loadCallback, which hides the spinner
                // shown above.
                productsManager10.init(context, this.loadCallback);
            }
            return;
        }
        // Unlike the apply button's no-network dialog, dismissing this one finishes the screen,
        // since there is nothing to show.
        DialogCallback finishCallback = new SimpleDialogCallback() {
            @Override
            public final void onDismiss() {
                ProductDescriptionActivity.this.finish();
            }
        };
        Runnable taskRunnable = new TitledDialogTask(this, finishCallback, null, getString(R.string.no_internet_connection));
        new Handler(Looper.getMainLooper()).post(taskRunnable);
    }

    /**
     * When the scroll view's content is taller than the scroll view, the footer goes below the
     * static content layout; otherwise it is pinned to the parent's bottom. Rule 3 is
     * RelativeLayout.BELOW, rule 12 is ALIGN_PARENT_BOTTOM, and -1 and -2 are MATCH_PARENT and
     * WRAP_CONTENT. For example, content 1800 px tall in a 1200 px scroll view puts the footer
     * below the content, while 900 px pins it to the bottom.
     */
    private final void positionFooter() {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        ScrollView scrollView = this.contentScrollView;
        Preconditions.checkNotNull(scrollView);
        int height = scrollView.getChildAt(0).getHeight();
        ScrollView scrollView2 = this.contentScrollView;
        Preconditions.checkNotNull(scrollView2);
        if (height > scrollView2.getHeight()) {
            layoutParams.addRule(3, R.id.products_static_content_layout);
        } else {
            layoutParams.addRule(12);
        }
        RelativeLayout relativeLayout = this.footerLayout;
        if (relativeLayout != null) {
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fills the product row title and the apply button label from the apply tab, each only when
     * non-empty. It stores the tab's detail and apply URLs for the click handler, attaches that
     * handler and shows the button. A skill string containing noskill hides the live chat line.
     */
    private final void applyTab(Tab tab) {
        if (this.tabsEnabled) {
            String title = tab.getTitle();
            if (!(title == null || title.isEmpty())) {
                View findViewById = findViewById(R.id.tv_prod_row_title);
                Preconditions.checkExpressionValueIsNotNull(findViewById, "");
                ((TextView) findViewById).setText(title);
            }
            Button button = this.findViewById(R.id.apply_now_button);
            String subtitle = tab.getSubtitle();
            if (!(subtitle == null ||
                    subtitle.isEmpty())) {
                button.setText(subtitle);
            }
            this.detailUrl = tab.getProductDetailUrl();
            this.applyUrl = tab.getProductApplyUrl();
            ActivityTracker.setOnClickListener(button, tabClickListener);
            button.setVisibility(View.VISIBLE);

            String str = skillType;
            if (str != null) {
                Preconditions.checkNotNull(str);
                String lowerCase = str.toLowerCase(Locale.ROOT);
                Preconditions.checkNotNullExpressionValue(lowerCase, "");
                // noskill is matched against the lowercased skill string, so a value such as
                // NoSkill also matches.
                if (StringUtils.contains((CharSequence) lowerCase, (CharSequence) "noskill", false)) {
                    Preconditions.checkNotNull(pageHelper);
                    contentScrollView.findViewById(R.id.live_chat_tv).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Walks the product's child tabs in order and handles each by its node type. Features,
     * essentials and fees children fill the three tab labels in the order they appear. Apply fills
     * the button, terms fills the terms area, image_top renders tiles, and contactno fills the
     * helpline text. Each child's HTML is first run through HtmlProcessor and stored back.
     * Afterwards, the page subtitle is set and the click handler is attached to the three labels.
     */
    private final void getViewsAndTabs() {
        ArrayList tabs = new ArrayList();
        View findViewById = findViewById(R.id.features_tv);
        Preconditions.checkNotNullExpressionValue(findViewById, "");
        tabs.add(findViewById);
        // The labels are collected in a list so that matching children can fill them by position
        // rather than by type.
        this.featuresTextView = (TextView) tabs.get(0);
        View findViewById2 = findViewById(R.id.essentails_tv);
        Preconditions.checkNotNullExpressionValue(findViewById2, "");
        tabs.add(findViewById2);
        this.essentialsTextView = (TextView) tabs.get(1);
        View findViewById3 = findViewById(R.id.fees_tv);
        Preconditions.checkNotNullExpressionValue(findViewById3, "");
        tabs.add(findViewById3);
        this.feesTextView = (TextView) tabs.get(2);
        Product it = this.product;
        Preconditions.checkNotNull(it);
        this.tabItems = it.getChildren();

        List<BaseItem> list = this.tabItems;
        Preconditions.checkNotNull(list);
        Iterator<BaseItem> iterator = list.iterator();
        // tabTagIndex counts every child, starting at 0 for the first, and becomes the label's tag
        // for lookup in tabItems. textIndex counts only the children that fill a label. For
        // example, children apply, features, fees give the features label tag 1 and the essentials
        // label tag 2, with the fees title on it.
        int tabTagIndex = -1;
        int textIndex = 0;
        while (iterator.hasNext()) {
            BaseItem baseItem = iterator.next();
            tabTagIndex += 1;
            Preconditions.checkExpressionValueIsNotNull(baseItem, "");
            // Every child is cast to Tab, including those handled by none of the branches below.
            Tab tab = (Tab) baseItem;
            tab.setTabHtmlContent(HtmlProcessor.process(tab.getTabHtmlContent(), null));
            String productNodeType = tab.getProductNodeType();
            String title = tab.getTitle();
            Preconditions.checkNotNull(productNodeType);

            // Node types are matched by substring, not by equality
            if (StringUtils.contains((CharSequence) productNodeType, (CharSequence) "features", false)
                    || StringUtils.contains((CharSequence) productNodeType, (CharSequence) "essentials", false)
                    || StringUtils.contains((CharSequence) productNodeType, (CharSequence) "fees", false)) {
                ((TextView) tabs.get(textIndex)).setText(Html.fromHtml(title));
                ((TextView) tabs.get(textIndex)).setTag(tabTagIndex);
                ((TextView) tabs.get(textIndex)).setContentDescription(new StringBuilder().append(title).append(" button").toString());
                // A label's parent is made visible only when a child fills it, so unused slots
                // keep their layout visibility.
                Object parent = ((TextView) tabs.get(textIndex)).getParent();
                Preconditions.checkExpressionValueIsNotNull(parent, "");
                ((View) parent).setVisibility(View.VISIBLE);
                textIndex++;
            } else if (StringUtils.contains((CharSequence) productNodeType, (CharSequence) "apply", false)) {
                // applyTab writes the button only while this flag is true.
                tabsEnabled = true;
                applyTab(tab);
            } else if (StringUtils.contains((CharSequence) productNodeType, (CharSequence) "terms", false)) {
                // Terms use a styled WebView when both the CSS and the HTML are non-empty.
                // Otherwise the HTML is rendered in a TextView with clickable links.
                String htmlContent = tab.getTabHtmlContent();

                if (styleSheet != null && !styleSheet.isEmpty() &&
                        (htmlContent != null) && !htmlContent.isEmpty()) {
                    String html = "<!DOCTYPE html> <html><head>" +
                            "  <meta http-equiv=\"Content-Type\" content=\"" +
                            "text/html; charset=utf-8\">" +
                            "<meta name=\"viewport\" content=\"" +
                            "width=device-width, " +
                            "initial-scale=1.0, " +
                            "user-scalable=0, " +
                            "minimum-scale=1.0, " +
                            "maximum-scale=1.0\"> " +
                            "<meta name=\"apple-mobile-web-app-capable\" content=\"" +
                            "yes\"> " +
                            "<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"" +
                            "black\">" +
                            "<style>" + styleSheet + "</style>" +
                            "</head><body style=\"margin: 0; " +
                            "padding: 0" +
                            "\"><div class=\"terms\">" +
                            htmlContent + "</div></body></html>";

                    WebView tnc = findViewById(R.id.terms_conditions_WV);
                    ActivityTracker.instrumentWebView(tnc);
                    tnc.loadDataWithBaseURL(null,
                            html, "text/html",
                            "UTF-8", null);
                    // Links in the terms open through NetworkState.openUrl. A null request is
                    // passed on as the string null.
                    tnc.setWebViewClient(new WebViewClient() {
                        @Override
                        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                            NetworkState.openUrl((Context) ProductDescriptionActivity.this, String.valueOf(request != null ? request.getUrl() : null));
                            return true;
                        }
                    });
                    tnc.setVisibility(View.VISIBLE);

                } else {
                    TextView v = findViewById(R.id.terms_conditions_TV);
                    v.setText(Html.fromHtml(tab.getTabHtmlContent()));
                    v.setVisibility(View.VISIBLE);
                    v.setMovementMethod(LinkMovementMethod.getInstance());
                }

                TextView tnc_header = findViewById(R.id.tv_tnc_header);
                tnc_header.setText(Html.fromHtml(title));
                tnc_header.setVisibility(View.VISIBLE);
            } else {
                StringUtils.contains((CharSequence) productNodeType, (CharSequence) "calculator", false);
                if (StringUtils.contains((CharSequence) productNodeType, (CharSequence) "image_top", false)) {
                    LinearLayout linearLayout = findViewById(R.id.tile_container);
                    TileRenderer tileRenderer = new TileRenderer(this);
                    // Tiles are rendered from the tab's first child only.
                    tileRenderer.render((ViewGroup) linearLayout, tab.getChildren().get(0));
                } else if (Preconditions.areEqual((Object) productNodeType, (Object) "contactno") && title != null && !title.isEmpty()) {

                    String contactText = getString(R.string.call_helpline_template, title);
                    Preconditions.checkNotNullExpressionValue(contactText, "");

                    if (pageHelper != null) {
                        ViewGroup contentScrollView = (ViewGroup) this.contentScrollView;
                        ViewGroup root = contentScrollView.findViewById(R.id.call_helpline_layout);
                        TextView tv = root.findViewById(R.id.call_to_apply_TV);
                        if (tv != null) {
                            tv.setText(contactText);
                        }
                    }
                }
            }
        }
        // The page title line shows the product's subtitle, or is cleared if there is no product.
        View findViewById4 = findViewById(R.id.desc_page_title_tv);
        Preconditions.checkExpressionValueIsNotNull(findViewById4, "");
        TextView textView = (TextView) findViewById4;
        Product it2 = this.product;
        textView.setText(it2 != null ? it2.getSubtitle() : null);
        TextView it3 = this.featuresTextView;
        if (it3 != null) {
            ActivityTracker.setOnClickListener(it3, this.tabClickListener);
        }
        TextView it4 = this.essentialsTextView;
        if (it4 != null) {
            ActivityTracker.setOnClickListener(it4, this.tabClickListener);
        }
        TextView it5 = this.feesTextView;
        if (it5 != null) {
            ActivityTracker.setOnClickListener(it5, this.tabClickListener);
        }
    }

    /**
     * For a tab index, shows that tab's children as clickable rows in place of the WebView. A tab
     * without children has its HTML shown in the WebView instead. A null index does nothing.
     */
    private final void showSubtabs(Integer num) {
        BaseItem
                baseItem;
        if (num == null) {
            return;
        }
        List<BaseItem> list2 = this.tabItems;
        List<BaseItem> children = (list2 == null || (baseItem = list2.get(num.intValue())) == null) ? null : baseItem.getChildren();
        if (children != null && !children.isEmpty()) {
            this.subtabShown = true;
            this.subtabContainer = findViewById(R.id.subtab_content_layout);
            ViewGroup viewGroup = this.subtabContainer;
            if (viewGroup != null) {
                // Earlier rows are removed, so switching between tabs with children does not stack
                // them.
                viewGroup.removeAllViews();
            }
            if (children != null) {
                Iterator<BaseItem> it2 = children.iterator();
                while (it2.hasNext()) {
                    BaseItem baseItem2 = it2.next();
                    Preconditions.checkExpressionValueIsNotNull(baseItem2, "");
                    Tab tab = (Tab) baseItem2;
                    ViewGroup viewGroup2 = this.subtabContainer;
                    if (viewGroup2 != null) {
                        // Each row shows the child's title as its description and its subtitle as
                        // the action text. The child's HTML is kept hidden for the rates screen.
                        View createSubtabRow = createSubtabRow(tab.getSubtitle(), tab.getTitle(), tab.getTabHtmlContent());
                        viewGroup2.addView(createSubtabRow);
                    }
                }
            }
            WebView webView = this.webView;
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            ViewGroup viewGroup3 = this.subtabContainer;
            if (viewGroup3 != null) {
                viewGroup3.setVisibility(View.VISIBLE);
            }
        } else {
            List<BaseItem> list3 = this.tabItems;
            // Tabs without children fall back to their own HTML, which also hides the row
            // container once rows have been shown.
            showHtmlContent((list3 == null || (baseItem = list3.get(num.intValue())) == null) ? null : baseItem.getTabHtmlContent());
        }
    }

    /**
     * Inflates one row with no parent. str is the action text, str2 the description and str3 the
     * hidden markup. The whole row carries the shared click handler, which recognises rows by the
     * id product_desc_subtab_layout_row.
     */
    private final View createSubtabRow(String str, String str2, String str3) {
        View view = getLayoutInflater().inflate(R.layout.product_desc_subtab_layout_row, (ViewGroup) null);
        View findViewById = view.findViewById(R.id.tv_prod_row_desc_tv);
        Preconditions.checkExpressionValueIsNotNull(findViewById, "");
        ((TextView) findViewById).setText(str2);
        View findViewById2 = view.findViewById(R.id.item_action_tv);
        Preconditions.checkExpressionValueIsNotNull(findViewById2, "");
        ((TextView) findViewById2).setText(str);
        View findViewById3 = view.findViewById(R.id.hidden_input);
        Preconditions.checkExpressionValueIsNotNull(findViewById3, "");
        ((TextView) findViewById3).setText(str3);
        ActivityTracker.setOnClickListener(view, this.tabClickListener);
        Preconditions.checkNotNull(view);
        return view;
    }

    /**
     * Wraps the HTML in a page with a viewport meta tag, the shared stylesheet (empty when null)
     * and a product-details div, then loads it into the WebView with no base URL. Once rows have
     * been shown for any tab, the row container is hidden here so the WebView takes its place. The
     * WebView becomes visible again in onPageFinished.
     */
    private final void showHtmlContent(String str) {
        if (this.webView == null) {
            // Looks the WebView up again when content arrives before setup; this also resets
            // activeTabView.
            setupWebView();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<!DOCTYPE html> <html><head> <meta charset=\"UTF-8\"><meta http-equiv=\"Content-Type\" content=\"text/html;\"><meta name=\"viewport\" content=\"" + "width=device-width, initial-scale=1.0, user-scalable=0\"> <meta name=\"apple-mobile-web-app-capable\" content=\"" + "yes\"> <meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"><style>");

        String str2 = this.styleSheet;
        if (str2 == null) {
            str2 = "";
        }
        // A null str is appended as the text null inside the div.
        sb.append(str2)
          .append("</style></head><body style=\"margin: 0; padding: 0\"><div class=\"product-details\">")
          .append(str).append("</div></body></html>");

        String html = sb.toString();
        WebView webView2 = this.webView;
        if (webView2 != null) {
            ActivityTracker.instrumentWebView(webView2);
            webView2.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        if (this.subtabShown) {
            ViewGroup viewGroup = this.subtabContainer;
            Preconditions.checkNotNull(viewGroup);
            viewGroup.setVisibility(View.GONE);
            WebView webView3 = this.webView;
            Preconditions.checkNotNull(webView3);
            // A layout pass is requested so the WebView re-measures now that the row container is
            // gone.
            webView3.requestLayout();
        }
    }

    /**
     * Null text leaves the branch line unchanged, and a missing view is ignored.
     */
    @Override
    public final void setNearestBranchText(String str) {
        if (str != null) {
            TextView textView = (TextView) findViewById(R.id.nearest_business_branch_TV);
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    /**
     * Contact updates run only between start and stop.
     */
    @Override
    public final void onStartInternal() {
        startContactUpdates();
    }

    @Override
    public final void onStopInternal() {
        stopContactUpdates();
    }

    /**
     * Supplies the product title under the ${kProductTitle} key.
     */
    @Override
    public final Map<String, Object> getExtraParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("${kProductTitle}", productTitle);
        return params;
    }


    /**
     * Relaunches the launch screen when this screen is the task's root, then returns false.
     */
    @Override
    public final boolean onBackPressedInternal() {
        if (ProductDescriptionActivity.this.isTaskRoot()) {
            LaunchActivity.Launcher launcher = LaunchActivity.companion;
            LaunchActivity.Launcher.relaunch((Activity) ProductDescriptionActivity.this);
        }
        return false;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.product_description_layout;
    }

    /**
     * Holds no state. The public constructor ignores its byte and delegates to the private one.
     */
    public static final class SyntheticCtorTag {
        private SyntheticCtorTag() {
        }

        public SyntheticCtorTag(byte marker) {
            this();
        }
    }
}
