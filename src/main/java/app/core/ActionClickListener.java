/*
 * Click listener that, on each click, passes its stored action key and target to a static
 * ActionHandler method. The clicked view itself is not used.
 */
package app.core;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    private String actionKey;
    private ActionTarget actionTarget;

    public ActionClickListener(String str, ActionTarget actionTarget2) {
        this.actionKey = str;
        this.actionTarget = actionTarget2;
    }

    @Override
    public final void onClick(View view) {
        ActionHandler.access$3400(this.actionKey, this.actionTarget);
    }
}
