/*
 * Bottom-sheet item that, when bound, asks its FragmentNavigator to show UpdatePinFragment.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import org.qualaro.bank.logon.fragment.UpdatePinFragment;

public final class ChangePinItem extends BaseAdapterItem {

    public ChangePinItem(int titleRes, FragmentNavigator navigator) {
        super(titleRes);
        this.navigator = navigator;
    }

    @Override
    public final void bind(View view) {
        // The navigator is not null-checked, so one passed as null fails here with a
        // NullPointerException.
        this.navigator.navigateTo(UpdatePinFragment.class);
    }

    private FragmentNavigator navigator;
}
