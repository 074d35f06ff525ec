package app.core;

import com.dorrifen.banking.commons.upgrade.constant.TaskExecMode;

/**
 * A task run after the app has been installed or updated, in the given mode; it tells the
 * callback when it is done.
 */
public abstract class UpgradeTask {
    public final TaskExecMode execMode;

    protected UpgradeTask(TaskExecMode execMode) {
        this.execMode = execMode;
    }

    public abstract void execute(UpgradeTaskRunner.Callback2 resultCallback);
}
