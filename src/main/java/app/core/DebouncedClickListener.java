package app.core;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

  private long lastClickTime = 0L;

  @Override
  public final void onClick(View view) {
    long now = System.currentTimeMillis();
    // Ignore clicks arriving within one second of the last accepted click
    if (now - lastClickTime < 1000L) {
      return;
    }
    lastClickTime = now;
    onDebouncedClick(view);
  }

  public abstract void onDebouncedClick(View view);
}
