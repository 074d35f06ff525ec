package app.core;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Formats what the screens show and what is typed into them.
 */
public final class BalanceFormatter {
    private BalanceFormatter() {
    }

    /** Tidies the text typed into a field before it is read: surrounding spaces are dropped. */
    public static void format(Context context, View view) {
        if (view instanceof TextView) {
            TextView field = (TextView) view;
            field.setText(field.getText().toString().trim());
        }
    }
}
