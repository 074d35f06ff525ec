/*
 * Bottom-sheet item for one BioCatch environment choice. When bound, it turns its stored index
 * into a BioCatchEnv constant and tells the listener that constant's name and whether it is the
 * CUSTOM entry.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.telratro.morello.util.BioCatchEnvironmentSetting;

public final class BioCatchEnvItem extends BaseAdapterItem {

    public BioCatchEnvItem(String environment, int index, EnvironmentListener listener) {
        super(environment, null);
        this.environmentIndex = index;
        this.listener = listener;
    }

    @Override
    public final void bind(View view) {
        // The index is used as an enum ordinal, so it must lie within values(); index 0 selects
        // the first declared constant, and an index past the end throws
        // ArrayIndexOutOfBoundsException.
        BioCatchEnvironmentSetting.BioCatchEnv environmentConfig = BioCatchEnvironmentSetting.BioCatchEnv.values()[environmentIndex];

        // A null listener makes binding a no-op.
        if (listener != null) {
            this.listener.onBioCatchEnvironmentSelected(environmentConfig.name(),
                    BioCatchEnvironmentSetting.BioCatchEnv.CUSTOM == environmentConfig);
        }
    }

    private final int environmentIndex;
    private final EnvironmentListener listener;
}
