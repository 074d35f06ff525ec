/*
 * Dialog button listener that captures an owner, an activity and three strings, and on a click
 * forwards all five to the static DialogActionHandler.onDialogConfirmed.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
  private DialogActionHandler owner;
  private Activity activity;
  private String title;
  private String message;
  private String action;

  public DialogClickListener(DialogActionHandler owner, Activity activity, String title, String message, String action) {
    this.owner = owner;
    this.activity = activity;
    this.title = title;
    this.message = message;
    this.action = action;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    DialogActionHandler.onDialogConfirmed(owner, activity, title, message, action);
  }
}
