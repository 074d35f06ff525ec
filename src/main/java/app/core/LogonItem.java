/*
 * Bottom-sheet item that, when bound, starts the logon flow through SecurityNumberManager. The
 * request it builds carries the logon_to_services button text and the item's ActionType.
 */
package app.core;

import android.content.Context;
import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;
import com.dorrifen.banking.session.stg.constant.ActionType;

import org.banksa.bank.R;
import org.qualaro.bank.logon.model.LogonRequestData;

public final class LogonItem extends BaseAdapterItem {

    public LogonItem(int titleRes, ActionType actionType) {
        super(titleRes);
        this.actionType = actionType;
    }

    @Override
    public final void bind(View view) {
        Context context = view.getContext();
        // The view's context is cast straight to app.core.BaseActivity, so binding from any other
        // context, a wrapper included, throws ClassCastException.
        SecurityNumberManager.startLogon(
                (app.core.BaseActivity) context,
                new LogonRequestData.Builder()
                        .logonBtnTextRes(R.string.logon_to_services)
                        .actionType(this.actionType)
                        .build()
        );
    }

    private ActionType actionType;
}
