/*
 * Declares a source that takes an SdkEvent as its listener, plus a nested listener contract for
 * PageRecord updates.
 */
package app.core;

public interface EventSource {

    public interface Listener {
        void onUpdate(PageRecord activeModel);

        boolean isActive();

        PageRecord getState();
    }

    void setListener(SdkEvent ev);
}
