/*
 * Applies the given text as the view's tooltip through setTooltipText.
 */
package app.core;

import android.view.View;

public class TooltipHelper {
    public static void setTooltip(View view, CharSequence charSequence) {
        view.setTooltipText(charSequence);
    }
}
