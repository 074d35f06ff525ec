package app.core;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom sheets: a sheet that has been hidden is dismissed.
 */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {

    public void onSheetHidden() {
        dismiss();
    }
}
