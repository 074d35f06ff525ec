package app.core;

import android.content.Context;
import android.content.Intent;

import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

/**
 * Quick transfer: a quick balance tile dropped on another opens the transfer screen between
 * their accounts.
 */
public final class QuickTransferHelper {
    private QuickTransferHelper() {
    }

    public static void startTransfer(Context context, QBAccount fromAccount, QBAccount toAccount) {
        context.startActivity(new Intent().setClassName(context, "org.qualaro.bank.quicktransfer.ui.QuickTransferActivity")
                .putExtra("fromAccount", fromAccount)
                .putExtra("toAccount", toAccount));
    }
}
