package app.core;

import android.view.View;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

/**
 * A bottom sheet row with an icon and a title that runs its action when picked.
 */
public final class BottomSheetItem extends BaseAdapterItem {
    public final int iconRes;
    private final PhotoAction action;

    public BottomSheetItem(int iconRes, int titleRes, PhotoAction action) {
        super(titleRes);
        this.iconRes = iconRes;
        this.action = action;
    }

    @Override
    public void bind(View view) {
        action.run();
    }
}
