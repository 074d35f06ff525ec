/*
 * Bottom-sheet item that, when bound, starts the Intent it was built with from the view's context;
 * if the view has no context, nothing is launched.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

public final class CallUsItem extends BaseAdapterItem {

    public CallUsItem(int labelRes, Intent intent) {
        super(labelRes);
        this.intent = intent;
    }

    @Override
    public final void bind(View view) {
        Context context = view.getContext();
        if (context != null) {
            context.startActivity(this.intent);
        }
    }

    private Intent intent;
}
