/*
 * A Runnable that, when run, hands the stored items list to the loader's messagesLoader.addItems.
 */
package app.core;

import java.util.ArrayList;

final public class AddItemsTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;
    private ArrayList items;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        ArrayList items = this.items;

        // The second argument is always false for this task, whatever items holds.
        loader.messagesLoader.addItems(items, false);
    }

    public AddItemsTask(MessagesAsListLoader.LoaderListener loader, ArrayList items) {
        this.loader = loader;
        this.items = items;
    }

}
