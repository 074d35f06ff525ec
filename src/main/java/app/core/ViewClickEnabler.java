/*
 * Runnable that checks the captured view and sets it clickable, deferring that change until it is
 * run.
 */
package app.core;

import android.view.View;

public final class ViewClickEnabler implements Runnable {
  private View view;

  public ViewClickEnabler(View view) {
    this.view = view;
  }

  @Override
  public final void run() {
    Preconditions.checkParameter(view, "");
    view.setClickable(true);
  }
}
