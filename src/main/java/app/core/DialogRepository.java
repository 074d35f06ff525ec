/*
 * Declares dialog storage: create a dialog, find the current dialog or a brand's open one, and
 * clear a brand's dialog.
 */
package app.core;

public interface DialogRepository {
    Dialog2 createDialog(String originId, String brandId, String conversationId, long timestamp);

    Dialog2 findCurrentDialog();

    void clearDialog(String brandId);

    Dialog2 findOpenDialog(String brandId);
}
