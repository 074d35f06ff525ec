/*
 * A bottom-sheet row for an AEM environment. Binding the row looks up the Env at its stored index
 * and reports that Env's name, whether it is CUSTOM, and the row's consumer type to the listener.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.qualaro.bank.dev.AEMConsumerType;
import org.telratro.morello.util.EnvironmentSetting;

public final class AemEnvironmentItem extends BaseAdapterItem {

    public AemEnvironmentItem(String environment, int index, AEMConsumerType consumerType, EnvironmentListener listener) {
        super(environment, null);
        this.environmentIndex = index;
        this.consumerType = consumerType;
        this.listener = listener;
    }

    @Override
    public final void bind(View view) {
        // The index is a position in Env's declaration order, which connect_environments_array
        // follows.
        EnvironmentSetting.Env environment = EnvironmentSetting.Env.values()[environmentIndex];

        // With no listener, binding reports nothing.
        if (listener != null) {
            this.listener.onAemEnvironmentSelected(environment.name(),
                    EnvironmentSetting.Env.CUSTOM == environment, consumerType);
        }
    }

    /**
     * Must lie within the bounds of Env.values(), or bind throws ArrayIndexOutOfBoundsException.
     */
    private final int environmentIndex;
    private final AEMConsumerType consumerType;
    private final EnvironmentListener listener;
}
