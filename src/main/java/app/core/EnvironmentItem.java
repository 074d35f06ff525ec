/*
 * Bottom-sheet item for one banking environment. When bound, it resolves its index with
 * EnvironmentConfig.fromIndex and passes the listener the raw index, that config's file and
 * whether it is the CUSTOM entry.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.qualaro.bank.config.EnvironmentConfig;

public final class EnvironmentItem extends BaseAdapterItem {

    public EnvironmentItem(String environment, int index, EnvironmentListener listener) {
        super(environment, null);
        this.environmentIndex = index;
        this.listener = listener;
    }

    @Override
    public final void bind(View view) {
        // The lookup runs on every bind, even when the listener is null and its result goes
        // unused.
        EnvironmentConfig environmentConfig = EnvironmentConfig.fromIndex(this.environmentIndex);

        if (listener != null) {
            this.listener.onBankingEnvironmentSelected(this.environmentIndex, environmentConfig.getConfigFile(),
                    EnvironmentConfig.CUSTOM == environmentConfig);
        }
    }

    private final int environmentIndex;
    private final EnvironmentListener listener;
}
