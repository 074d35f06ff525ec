/*
 * Bottom-sheet item for one forgot option. When bound, it records an analytics action carrying the
 * option's label text, then walks the context chain to find the hosting Activity and hands it,
 * together with the target string, to ForgotActionHandler.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import java.util.HashMap;
import java.util.Map;

import org.qualaro.bank.analytic.AnalyticKey;

public final class ForgotActionItem extends BaseAdapterItem {

    public ForgotActionItem(int titleRes, String target, int labelRes) {
        super(titleRes);
        this.target = target;
        this.labelRes = labelRes;
    }

    @Override
    public final void bind(View view) {
        Context context = view.getContext();
        if (context != null) {
            Map<String, Object> data = new HashMap<>();
            // The label is resolved from labelRes through the view's context, so the tracked value
            // is the displayed text rather than the resource id.
            data.put("${kselection}", context.getString(labelRes));
            AnalyticKey.trackAction(AnalyticKey.FORGOT_ACTION_SHEET_ACTION, data);

            // Unwrap the context until the hosting activity is found
            Activity activity = null;
            // Each step follows getBaseContext; a wrapper around an Activity resolves in two
            // passes. If the chain ends without reaching an Activity, activity stays null and the
            // handler still receives null.
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            ForgotActionHandler.handle(activity, this.target);
        }
    }

    private String target;
    private int labelRes;
}
