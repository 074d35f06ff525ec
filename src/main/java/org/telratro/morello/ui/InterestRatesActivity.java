package org.telratro.morello.ui;

import android.os.Bundle;
import android.webkit.WebView;

import app.core.BaseActivity;
import app.core.CssContentBuilder;
import app.core.HtmlProcessor;

import org.banksa.bank.R;

/**
 * A product's rates page: the sub-tab's markup ("markup") under the product's title
 * ("product_title"), its rate placeholders filled with the loaded interest and comparison rates,
 * styled with the downloaded product CSS.
 */
public final class InterestRatesActivity extends BaseActivity {

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_interest_rates);
        setToolbarTitle(getIntent().getStringExtra("product_title"));
        String markup = HtmlProcessor.process(getIntent().getStringExtra("markup"), null);
        CssContentBuilder css = CssContentBuilder.instance;
        String styleSheet = css != null && css.cssText != null ? css.cssText : "";
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\""
                + "width=device-width, initial-scale=1.0\"><style>" + styleSheet + "</style></head><body>"
                + "<div class=\"product-details\">" + (markup != null ? markup : "") + "</div></body></html>";
        WebView webView = findViewById(R.id.interest_rates_webview);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
