/*
 * Bottom-sheet item for one Caasper environment choice. When bound, it turns its stored index into
 * a CaasperEnv constant and passes that constant's endpoint, not its name, to the listener, along
 * with whether it is the CUSTOM entry.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.telratro.morello.util.CaasperEnvironmentSetting;

public final class CaasperEnvItem extends BaseAdapterItem {

    public CaasperEnvItem(String environment, int index, EnvironmentListener listener) {
        super(environment, null);
        this.environmentIndex = index;
        this.listener = listener;
    }

    @Override
    public final void bind(View view) {
        // The index is used as an enum ordinal and must lie within values(), or the lookup throws
        // ArrayIndexOutOfBoundsException.
        CaasperEnvironmentSetting.CaasperEnv environmentConfig = CaasperEnvironmentSetting.CaasperEnv.values()[environmentIndex];

        if (listener != null) {
            this.listener.onCaasperEnvironmentSelected(environmentConfig.getEndpoint(),
                    CaasperEnvironmentSetting.CaasperEnv.CUSTOM == environmentConfig);
        }
    }

    private final int environmentIndex;
    private final EnvironmentListener listener;
}
