/*
 * Runnable that, when run, checks the stored controller and then calls the static
 * ContextActionController.perform with the stored activity.
 */
package app.core;

import android.app.Activity;

public final class ContextActionRunnable implements Runnable {
  private ContextActionController controller;
  private Activity activity;

  public ContextActionRunnable(ContextActionController controller, Activity activity) {
    this.controller = controller;
    this.activity = activity;
  }

  @Override
  public final void run() {
    Preconditions.checkParameter(controller, "");
    ContextActionController.perform(activity);
  }
}
