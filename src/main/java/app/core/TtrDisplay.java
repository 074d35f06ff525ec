/*
 * Contract for a TTR display: it is handed intents together with a context and can be dismissed.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public interface TtrDisplay {
    void onIntentReceived(Context context, Intent intent);

    void dismiss();
}
