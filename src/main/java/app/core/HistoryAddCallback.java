/*
 * Receives a loaded list of entries and sends it one of two ways, chosen by the flag fixed at
 * construction. With the flag set, it posts an AddMultiItemsTask to the UI thread. Otherwise it
 * passes the list to the loader's addHistoryItems.
 */
package app.core;

import java.util.ArrayList;

final public class HistoryAddCallback implements AsyncTask2.Callback<ArrayList<MessageEntry>> {

    private MessagesAsListLoader.LoaderListener loader;
    private boolean addAsNewItems;

    @Override
    public final void onResult(ArrayList<MessageEntry> result) {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        boolean addAsNewItems = this.addAsNewItems;
        ArrayList<MessageEntry> result1 = result;

        if (addAsNewItems)
        {
            MessagesAsListLoader messagesLoader = loader.messagesLoader;

            ArrayList<MessageEntry> items = result1;

            // In the new-items path a null or empty result is dropped. The history path passes
            // even a null result on unchanged.
            if (items != null && !items.isEmpty())
            {
                String msg = "addNewMultiItem num of items:" + items.size();

                Logger4.debug("MessagesAsListLoader", msg, null);

                // The add runs later through runOnUiThread, not inside this callback.
                messagesLoader.runOnUiThread(new AddMultiItemsTask(messagesLoader, items));
            }

        }
        else {
            loader.messagesLoader.addHistoryItems(result1);
        }
    }

    public HistoryAddCallback(MessagesAsListLoader.LoaderListener loader, boolean addAsNewItems) {
        this.loader = loader;
        this.addAsNewItems = addAsNewItems;
    }

}
