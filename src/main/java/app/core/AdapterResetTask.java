package app.core;

/** Rebinds every row of the message list, dropping per-row state (selections, players) as the screen is left. */
public final class AdapterResetTask implements Runnable {
    private final MessageListAdapter adapter;

    public AdapterResetTask(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
