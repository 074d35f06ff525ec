package app.core;

import com.dorrifen.banking.commons.util.Version;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs the upgrade steps, in order, for the version the app was upgraded from, then tells the
 * listener whether all of them succeeded. A failing step ends the run.
 */
public final class UpgradeManager {

    public static final UpgradeManager INSTANCE = new UpgradeManager();

    public static final List<Step> steps = new ArrayList<>();

    public static Iterator<Step> stepIterator;

    public static Listener listener;

    public static Version version;

    private UpgradeManager() {
    }

    /** Runs the steps left in stepIterator; the listener is told once, at the end. */
    public void proceed() {
        boolean success = true;
        while (stepIterator != null && stepIterator.hasNext()) {
            Step step = stepIterator.next();
            if (!step.upgrade(version)) {
                success = false;
                break;
            }
        }
        stepIterator = null;
        Listener done = listener;
        listener = null;
        if (done != null) {
            done.onUpgradeComplete(success);
        }
    }

    /** One upgrade step; returns false when it fails. */
    public interface Step {
        boolean upgrade(Version from);
    }

    public interface Listener {
        void onUpgradeComplete(boolean success);
    }
}
