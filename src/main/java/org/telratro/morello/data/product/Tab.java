package org.telratro.morello.data.product;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A description tab of a product (features, essentials, fees, apply, terms, image_top, contactno)
 * or one of a tab's sub-tabs. An apply tab names the product's detail page ("productDetailUrl")
 * and its application ("productApplyUrl").
 */
public class Tab extends BaseItem {

    private final String productDetailUrl;
    private final String productApplyUrl;

    Tab(JSONObject json, String name) throws JSONException {
        super(json, name);
        this.productDetailUrl = stringOf(json, "productDetailUrl");
        this.productApplyUrl = stringOf(json, "productApplyUrl");
        readChildren(json);
    }

    @Override
    protected BaseItem newChild(JSONObject json, String name) throws JSONException {
        return new Tab(json, name);
    }

    public void setTabHtmlContent(String tabHtmlContent) {
        this.tabHtmlContent = tabHtmlContent;
    }

    public String getProductDetailUrl() {
        return productDetailUrl;
    }

    public String getProductApplyUrl() {
        return productApplyUrl;
    }
}
