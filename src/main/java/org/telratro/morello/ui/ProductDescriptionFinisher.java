/*
 * Dialog callback that closes the given product description screen when the dialog it is attached
 * to is dismissed.
 */
package org.telratro.morello.ui;

import app.core.SimpleDialogCallback;

public final class ProductDescriptionFinisher extends SimpleDialogCallback {

    private ProductDescriptionActivity activity;
    ProductDescriptionFinisher(ProductDescriptionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.finish();
    }
}
