/*
 * Each call builds a new BottomSheetMenuDialog, sets its title resource and items before showing
 * it, and returns the shown dialog.
 */
package app.core;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;

import java.util.List;

/**
 * Shows a bottom sheet menu with a title and a list of items.
 */
public final class BottomSheetFactory {

    private static final String TAG = "BottomSheetMenuDialog";

    private BottomSheetFactory() {
    }

    public static BottomSheetMenuDialog show(FragmentManager fragmentManager, int titleRes, List<? extends BaseAdapterItem> items) {
        BottomSheetMenuDialog dialog = new BottomSheetMenuDialog();
        dialog.titleRes = titleRes;
        dialog.setItems(items);
        // Adds the dialog to the fragment manager under the tag in TAG.
        dialog.show(fragmentManager, TAG);
        return dialog;
    }
}
