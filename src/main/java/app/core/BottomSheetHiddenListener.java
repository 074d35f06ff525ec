/*
 * Callback run when a bottom sheet has closed or been hidden.
 */
package app.core;

interface BottomSheetHiddenListener {

    void onSheetHidden();
}
