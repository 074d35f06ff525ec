/*
 * Bottom sheet dialog that shows an optional title above a RecyclerView menu. setupDialog inflates
 * the layout, picks the title, attaches the adapter and finds the sheet's BottomSheetBehavior,
 * where it registers a callback that calls onSheetHidden when the sheet is dragged hidden. onStart
 * then expands the sheet, and onDismiss passes the dismissal to both listener fields. Items can be
 * given through setItems at any time, because the adapter exists from construction.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dorrifen.banking.android.commons.ui.bottomsheet.BaseAdapterItem;
import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetMenuDialog extends BaseBottomSheetFragment implements BottomSheetHiddenListener {

    private static final String TAG = "WBGBottomSheet";

    String title;
    /**
     * -1 means no resource is set; any other titleRes takes precedence over title.
     */
    int titleRes = -1;
    /**
     * Called from onDismiss after the superclass handling and before listener.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /** Told when the sheet closes, e.g. to give a screen's field the focus back. */
    public BottomSheetHiddenListener listener;

    /**
     * Created in the constructor, so setItems works before the dialog view exists.
     */
    private BottomSheetAdapter adapter;

    /**
     * Taken from the sheet's layout params in setupDialog and null until then, so onStart does
     * nothing if setupDialog has not run.
     */
    private CoordinatorLayout.Behavior behavior;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;

    public BottomSheetMenuDialog() {
        // A single instance is kept for the fragment's life so that the same object can be removed
        // and added again.
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int state) {
                // Only the hidden state is acted on; every other state change is ignored.
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    BottomSheetMenuDialog.this.onSheetHidden();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The logger is looked up from CommonsRegistry the first time it is needed and
                // then cached in LoggerHolder for later calls.
                if (LoggerHolder.logger == null) {
                    LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
                }
                LoggerHolder.logger.info(TAG, "onSlide()");
            }
        };
        adapter = new BottomSheetAdapter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;
            // Runs on every start, so a sheet that is shown again opens fully expanded rather than
            // in its previous state.
            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // listener hears about every dismissal, whatever closed the dialog, not only a drag to
        // hidden.
        if (listener != null) {
            listener.onSheetHidden();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View content = View.inflate(requireContext(), R.layout.fragment_bottom_sheet, null);
        dialog.setContentView(content);

        // For example, with titleRes -1 and title "Menu", the view shows "Menu"; a null or empty
        // result leaves the title view as it was inflated.
        String title = null;
        if (titleRes != -1) {
            title = getString(titleRes);
        } else {
            title = this.title;
        }

        TextView titleView = (TextView) content.findViewById(R.id.title_text_view);
        if (titleView != null && title != null && !title.isEmpty()) {
            titleView.setText(title);
        }

        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.menu_recycler_view);
        // The list's size is declared independent of item changes, so updates to the items do not
        // trigger a new layout pass.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new MenuItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);

        // The cast below assumes the content's parent sits directly in a CoordinatorLayout; other
        // layout params would throw ClassCastException.
        View coordinatorLayout = (View) content.getParent();
        ViewGroup.LayoutParams params = coordinatorLayout.getLayoutParams();

        behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior sheetBehavior = (BottomSheetBehavior) behavior;
            // Removing before adding means a repeated setupDialog call does not register
            // sheetCallback twice.
            sheetBehavior.removeBottomSheetCallback(sheetCallback);
            if (sheetCallback != null) {
                sheetBehavior.addBottomSheetCallback(sheetCallback);
            }
        }
    }

    /**
     * The items are copied with nulls dropped, so [x, null, y] reaches the adapter as [x, y] and
     * the caller's list is not kept.
     */
    public final void setItems(List<? extends BaseAdapterItem> items) {
        List<BaseAdapterItem> itemList = new ArrayList<>();
        for (BaseAdapterItem item: items) {
            if (item != null) {
                itemList.add(item);
            }
        }
        adapter.setItems(itemList);
    }
}
