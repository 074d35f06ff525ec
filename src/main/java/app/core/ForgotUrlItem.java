/*
 * A bottom-sheet row whose bind hands its URL to ForgotActionHandler, which opens it in the
 * browser.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

/**
 * A bottom-sheet row that opens a help or forgotten-details page.
 */
public final class ForgotUrlItem extends BaseAdapterItem {

    private final String url;

    public ForgotUrlItem(int titleRes, String url) {
        super(titleRes);
        this.url = url;
    }

    @Override
    public void bind(View view) {
        Context context = view.getContext();
        // A view's context may be a wrapper around the activity; unwrapping stops at the first
        // Activity, and when none is found null is passed, so the handler does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ForgotActionHandler.handle(context instanceof Activity ? (Activity) context : null, url);
    }
}
