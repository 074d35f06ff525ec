/*
 * Deferred task that, when run, takes the file from the captured FileEvent and passes it with the
 * captured activity to FileOpener.open; the file is read from the event only at run time.
 */
package app.core;

import android.app.Activity;

import com.dorrifen.banking.commons.files.FileEvent;

import java.io.File;

public final class FileOpenRunnable implements Runnable {
  private FileEvent event;
  private Activity activity;

  public FileOpenRunnable(FileEvent fileEvent, Activity activity) {
    event = fileEvent;
    this.activity = activity;
  }

  @Override
  public final void run() {
    FileEvent fileEvent = event;
    Preconditions.checkParameter(fileEvent, "");
    File file = fileEvent.getFile();
    Preconditions.checkValue(file, "");
    FileOpener.open(file, activity);
  }
}
