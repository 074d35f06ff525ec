package app.core;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The views of the test settings screen that show the hosts in use, the FCM token and the custom
 * app capabilities.
 */
public final class ActivityEnvironmentSelectionBinding {
    public TextView textViewBankingHostName;
    public TextView textViewProductsHostName;
    public TextView textViewConnectHostName;
    public TextView textViewBranchAndAtmHostName;
    public TextView textViewPersonalisedContentHostName;
    public TextView textViewBioCatchHostName;
    public TextView textViewFcmToken;
    public EditText editTextAppCapabilities;
}
