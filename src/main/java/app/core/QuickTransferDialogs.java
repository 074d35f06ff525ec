/*
 * Shows a dialog with a fixed title, the given message and the given positive and negative labels.
 * Both buttons finish the activity, except when the positive label is
 * transfer_safi_challenge_button. In that case, the positive button logs an analytics action and
 * opens a VIEW intent whose URI is the digital assets base URL followed by the configured
 * challenge path, and the activity stays open.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;
import org.qualaro.bank.analytic.AnalyticKey;

public final class QuickTransferDialogs {
    public static void showSafiDialog(final BaseActivity baseActivity, String str, final int i, final int i2) {
        new DialogBuilder(baseActivity, new DialogCallback() {
            @Override
            public final void onPositive() {
                if (i == R.string.transfer_safi_challenge_button) {
                    AnalyticKey.trackAction(AnalyticKey.LOGIN_AFTER_QT_CHALLENGE_ACTION);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    String baseUrl = baseActivity.getString(R.string.digital_assets_link_base_url);
                    if (ConfigHolder.config == null) {
                        ConfigHolder.config = CommonsRegistry.INSTANCE.lookup(ConfigSource.class);
                    }
                    intent.setData(Uri.parse(baseUrl + ConfigHolder.config.getStringOrDefault("quicktransfer.challenge.link", "")));
                    baseActivity.startActivity(intent);
                    return;
                }
                baseActivity.finish();
            }

            @Override
            public final void onNegative() {
                baseActivity.finish();
            }
        }).setTitle(R.string.transfer_safi_error_title).setMessage(str).setPositiveButton(i).setNegativeButton(i2).build().show();
    }
}
