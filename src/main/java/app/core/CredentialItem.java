/*
 * Bottom-sheet item that carries one CredentialType. When bound, it reports exactly that type to
 * its callback, and it does nothing when the callback is null.
 */
package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;
import com.dorrifen.banking.session.stg.constant.CredentialType;

public final class CredentialItem extends BaseAdapterItem {

    public CredentialItem(int titleRes, CredentialType credentialType, CredentialCallback callback) {
        super(titleRes);
        this.credentialType = credentialType;
        this.callback = callback;
    }

    @Override
    public final void bind(View view) {
        if (this.callback != null) {
            this.callback.onCredentialSelected(this.credentialType);
        }
    }

    private CredentialCallback callback;
    private CredentialType credentialType;
}
