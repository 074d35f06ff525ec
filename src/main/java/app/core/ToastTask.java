/*
 * Shows a short toast with the stored string resource, using the context of the loader's recycler
 * view.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;

final public class ToastTask implements Runnable {

    private MessagesAsListLoader.LoaderListener loader;
    private int messageResId;

    @Override
    public final void run() {
        MessagesAsListLoader.LoaderListener loader = this.loader;
        int messageResId = this.messageResId;

        // When recyclerView.get() returns null, the task shows nothing.
        ChatMessageListRecyclerView view = loader.messagesLoader.recyclerView.get();

        if (view != null) {
            Context context = view.getContext();

            Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();

        }
    }

    public ToastTask(MessagesAsListLoader.LoaderListener loader, int messageResId) {
        this.loader = loader;
        this.messageResId = messageResId;
    }

}
