/*
 * One account tile in the quick balance list that acts as both drag source and drop target, so
 * dragging one tile onto another starts a transfer between their accounts. The drag's local state
 * is the tile where the drag began. Each tile compares it with itself to decide whether to paint
 * the source highlight or the target highlight. A drop on any other tile hands both accounts to
 * QuickTransferHelper.startTransfer.
 */
package org.qualaro.bank.quickbalance.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.widget.LinearLayout;

import com.dorrifen.banking.commons.CommonsRegistry;
import com.dorrifen.banking.sbg.quickbalance.model.QBAccount;

import app.core.AccessibilityLogger;
import app.core.AccessibilityLoggerHolder;
import app.core.ColorListLoader;
import app.core.QuickTransferHelper;

import org.banksa.bank.R;

public class QuickBalanceItemView extends LinearLayout {
    private QBAccount account;

    public QuickBalanceItemView(Context context) {
        this(context, null);
    }

    public QuickBalanceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public QuickBalanceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drag handling reads this account for the highlight choice, the spoken text and the transfer,
     * so set it before the tile can take part in a drag.
     */
    public void setAccount(QBAccount account) {
        this.account = account;
    }

    @Override // android.view.View
    public boolean onDragEvent(DragEvent event) {
        QuickBalanceItemView itemView = (QuickBalanceItemView) event.getLocalState();
        boolean isSourceTile = equals(itemView);
        Context context = getContext();
        switch (event.getAction()) {
            // Drag started: only the source tile lights up. For example, tag 0 picks
            // qb_from_first_tile_highlight, while tag 3 or a null account picks
            // qb_from_tile_highlight.
            case 1:
                if (isSourceTile) {
                    int background = (this.account == null || this.account.getTag() != 0) ? R.drawable.qb_from_tile_highlight : R.drawable.qb_from_first_tile_highlight;
                    setBackground(ColorListLoader.getDrawable(context, background));
                    String accessLogText = context.getString(R.string.qb_accessibility_transfer_transferring, new Object[]{this.account.getAccountAlias()});
                    if (AccessibilityLoggerHolder.accessibilityLogger == null) {
                        AccessibilityLoggerHolder.accessibilityLogger = CommonsRegistry.INSTANCE.lookup(AccessibilityLogger.class);
                    }
                    AccessibilityLoggerHolder.accessibilityLogger.logAccessibilityEvents(this, accessLogText);
                    break;
                }
                break;
            // Drop: dropping a tile back on itself does nothing.
            case 3:
                if (!isSourceTile) {
                    QuickTransferHelper.startTransfer(context, itemView.account, this.account);
                    break;
                }
                break;
            // Drag ended: each tile receiving this clears its highlight, whether or not a transfer
            // began.
            case 4:
                setBackground(null);
                break;
            case 5:
                if (!isSourceTile) {
                    setBackground(ColorListLoader.getDrawable(context, R.drawable.qb_to_tile_highlight));
                    String accessLogText = context.getString(R.string.qb_accessibility_transfer_moving, new Object[]{this.account.getAccountAlias()});
                    if (AccessibilityLoggerHolder.accessibilityLogger == null) {
                        AccessibilityLoggerHolder.accessibilityLogger = CommonsRegistry.INSTANCE.lookup(AccessibilityLogger.class);
                    }
                    AccessibilityLoggerHolder.accessibilityLogger.logAccessibilityEvents(this, accessLogText);
                    break;
                }
                break;
            case 6:
                if (!isSourceTile) {
                    setBackground(null);
                    break;
                }
                break;
        }
        // Returning true for every action, including drag start, keeps this tile receiving the
        // later events of the same drag.
        return true;
    }
}
