/*
 * Hosts a co-browse session in a fragment and moves it into picture-in-picture instead of closing
 * when the user presses back, taps the toolbar's up button or leaves the app. createIntent packs
 * the url, dialog id, brand id and video flag as extras. onCreate and onNewIntent read them, and
 * loadCobrowseFragment swaps in a CobrowseFragment only when url, dialog id and brand id are all
 * present. The dialogId field gates picture-in-picture. A per-brand "cobrowse.is_active"
 * preference is set true when a fragment loads and false in onDestroy, and an
 * "action.close_silently" broadcast ends the task.
 */
package app.core;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Rational;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public final class CobrowseActivity extends ThemedActivity {
   /**
    * Finishes the task when the close broadcast arrives; it is registered at most once in onCreate
    * and unregistered and cleared in onDestroy.
    */
   private BroadcastReceiver closeReceiver;
   /**
    * While null, back and up finish normally instead of entering picture-in-picture.
    */
   public String dialogId;
   /**
    * Read from the launch intent on each onCreate and passed to PipHelper when picture-in-picture
    * actions are built.
    */
   private boolean isVideo;

   static {
      new Companion((byte) 0);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      ActivityTracker.onActivityEvent(this, 0);
      super.onCreate(savedInstanceState);
      setContentView(org.banksa.bank.R.layout.lpmessaging_ui_activity_cobrowse);
      View view = findViewById(org.banksa.bank.R.id.toolbar);
      Toolbar toolbar = (Toolbar) view;
      attachToolbar(toolbar);
      // The helper can be null; all up-button setup is then skipped.
      ActionBarHelper actionBar = getActionBarHelper();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUp(true);
         actionBar.updateHomeButton();
         String backDescription = ConfigurationResources.getString(org.banksa.bank.R.string.lp_accessibility_back_button);
         CharSequence description;
         // Falls back to the platform's default up description when the configured back label is
         // null or empty.
         if (TextUtils.isEmpty(backDescription)) {
            description = getResources().getString(org.banksa.bank.R.string.abc_action_bar_up_description);
         } else {
            description = backDescription;
         }

         toolbar.setNavigationContentDescription(description);
      }

      setTitle(getString(org.banksa.bank.R.string.lp_title_cobrowse));
      BroadcastReceiver receiver = null;
      // Only on a fresh start, so a recreated activity neither adds a second fragment nor
      // reconnects again.
      if (savedInstanceState == null) {
         this.dialogId = getIntent().getStringExtra("cobrowse.dialog_id");
         Intent intent = getIntent();
         loadCobrowseFragment(intent);
         Intent launchIntent = getIntent();
         // Null until the messaging layer is initialized.
         ConsumerState consumer = SdkInstance.getInstance().consumerState;

         // Reconnects only when the consumer state, the brand extra, stored auth params for that
         // brand and view params all exist; any missing piece skips reconnecting.
         if (consumer != null) {
            String brandId = launchIntent.getStringExtra("cobrowse.brand_id");
            if (brandId != null) {
               AuthParams params = consumer.accountsController.getAuthParams(brandId);
               if (params != null) {
                  ChatState2 chatState = consumer.viewParams;
                  if (chatState != null) {
                     consumer.initConnection(brandId, params);
                  }
               }
            }
         }
      }

      this.isVideo = getIntent().getBooleanExtra("cobrowse.is_video", false);
      BroadcastReceiver current = this.closeReceiver;
      // Reuses an existing receiver instead of registering a second one.
      if (current == null) {
         Context context = this;
         final CobrowseActivity activity = this;
         BroadcastReceiver closeListener = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context receiverContext, Intent received) {
               activity.finishAndRemoveTask();
            }
         };
         IntentFilter filter = new IntentFilter("action.close_silently");
         // A failed registration is ignored; receiver stays null, so the field is null and
         // onDestroy has nothing to unregister.
         try {
            // 4 = Context.RECEIVER_NOT_EXPORTED
            context.registerReceiver(closeListener, filter, 4);
            receiver = closeListener;
         } catch (Throwable e) {
         }
      } else {
         receiver = current;
      }

      this.closeReceiver = receiver;
   }

   @Override
   public final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      String newDialogId;
      if (intent != null) {
         newDialogId = intent.getStringExtra("cobrowse.dialog_id");
      } else {
         newDialogId = null;
      }

      // Ignores intents without a dialog id and intents for the dialog already shown. For a new
      // id, the intent is replaced so later getIntent calls see its url and brand, then the
      // fragment is reloaded.
      if (newDialogId != null && !Preconditions.areEqual(newDialogId, this.dialogId)) {
         this.dialogId = newDialogId;
         setIntent(intent);
         loadCobrowseFragment(intent);
      }

   }

   @Override
   public final void onStop() {
      ActivityTracker.onActivityEvent(this, 4);
      super.onStop();
      // A stopped picture-in-picture window counts as closed, so the whole task is removed rather
      // than left in the background.
      if (isInPictureInPictureMode()) {
         finishAndRemoveTask();
      }

   }

   @Override
   protected final void onUserLeaveHint() {
      super.onUserLeaveHint();
      String currentDialogId = this.dialogId;
      // Leaving the app while a dialog is active shrinks it into picture-in-picture.
      if (currentDialogId != null) {
         enterPictureInPictureMode(buildPictureInPictureParams(currentDialogId, true));
      }

   }

   @Override
   public final void onDestroy() {
      ActivityTracker.onActivityEvent(this, 6);
      String brandId = null;
      // Unregistering throws if the receiver was never registered; the error is ignored so
      // teardown goes on.
      try {
         BroadcastReceiver receiver = this.closeReceiver;
         if (receiver != null) {
            unregisterReceiver(receiver);
         }
         this.closeReceiver = null;
      } catch (Throwable e) {
      }

      Intent intent = getIntent();
      if (intent != null) {
         brandId = intent.getStringExtra("cobrowse.brand_id");
      }

      // Resets the per-brand active flag that loadCobrowseFragment set to true.
      if (brandId != null) {
         Preferences2 preferences = Preferences2.getInstance();
         Preferences2.putBoolean("cobrowse.is_active", brandId, false);
      }

      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // Up tries picture-in-picture first and returns true if it starts; otherwise the activity
      // finishes and the item is still passed to the superclass.
      if (item.getItemId() == android.R.id.home) {
         String currentDialogId = this.dialogId;
         if (currentDialogId != null) {
            handled = true;
            if (enterPictureInPictureMode(buildPictureInPictureParams(currentDialogId, true))) {
               return handled;
            }
         }

         finish();
      }

      handled = super.onOptionsItemSelected(item);
      return handled;
   }

   @Override
   public final void onBackPressed() {
      String currentDialogId = this.dialogId;
      // Normal back handling runs only when there is no dialog or picture-in-picture could not be
      // entered.
      if (currentDialogId == null || !enterPictureInPictureMode(buildPictureInPictureParams(currentDialogId, true))) {
         super.onBackPressed();
      }

   }

   @Override
   public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
      super.onPictureInPictureModeChanged(isInPictureInPictureMode);
      ActionBarHelper actionBar;
      // The toolbar is hidden in the small window and shown again on return to full screen.
      if (isInPictureInPictureMode) {
         actionBar = getActionBarHelper();
         if (actionBar != null) {
            actionBar.hide();
         }
      } else {
         actionBar = getActionBarHelper();
         if (actionBar != null) {
            actionBar.show();
         }
      }

   }

   /**
    * Uses a fixed 3:2 aspect ratio (150/100), seamless resizing from API 31, and lets PipHelper
    * add the actions for this dialog and video flag.
    */
   public final PictureInPictureParams buildPictureInPictureParams(String dialogId, boolean enabled) {
      PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
      if (Build.VERSION.SDK_INT >= 31) {
         builder.setSeamlessResizeEnabled(true);
      }

      PictureInPictureParams.Builder withRatio = builder.setAspectRatio(new Rational(150, 100));
      PictureInPictureParams params = PipHelper.buildPipActions(withRatio, this, dialogId, this.isVideo, enabled).build();
      return params;
   }

   /**
    * Needs url, dialog id and brand id; if any is missing it returns before touching the
    * preference or the fragment container.
    */
   private final void loadCobrowseFragment(Intent intent) {
      String url = intent.getStringExtra("cobrowse.url");
      if (url == null) {
         return;
      }

      String newDialogId = intent.getStringExtra("cobrowse.dialog_id");
      if (newDialogId == null) {
         return;
      }

      String brandId = intent.getStringExtra("cobrowse.brand_id");
      if (brandId == null) {
         return;
      }

      Preferences2 preferences = Preferences2.getInstance();
      Preferences2.putBoolean("cobrowse.is_active", brandId, true);
      CobrowseFragment fragment = CobrowseFragment.newInstance(url, newDialogId, brandId);
      FragmentTransaction transaction = getFragmentHost().beginTransaction();
      // Replacing under one tag keeps a single CobrowseFragment in the container, swapping it when
      // the dialog changes.
      transaction.replace(org.banksa.bank.R.id.lpmessaging_ui_cobrowse_fragment_container, (Fragment) fragment, "CobrowseFragment");
      transaction.commit();
   }

   /**
    * These extra keys are also read by onCreate, onNewIntent, loadCobrowseFragment and onDestroy;
    * all of them must use the same names.
    */
   public static final Intent createIntent(Activity activity, String url, String dialogId, String brandId, boolean isVideo) {
      Intent intent = new Intent((Context) activity, CobrowseActivity.class)
            .putExtra("cobrowse.url", url)
            .putExtra("cobrowse.dialog_id", dialogId)
            .putExtra("cobrowse.brand_id", brandId)
            .putExtra("cobrowse.is_video", isVideo);
      return intent;
   }

   @Override
   public final void onPause() {
      ActivityTracker.onActivityEvent(this, 3);
      super.onPause();
   }

   @Override
   protected final void onRestart() {
      ActivityTracker.onActivityEvent(this, 5);
      super.onRestart();
   }

   @Override
   public final void onStart() {
      ActivityTracker.onActivityEvent(this, 1);
      super.onStart();
   }

   @Override
   public final void onResume() {
      ActivityTracker.trackResume(this);
      super.onResume();
   }

   @Override
   public final void onConfigurationChanged(Configuration configuration) {
      ActivityTracker.onConfigurationChanged(this);
      super.onConfigurationChanged(configuration);
   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent event) {
      ActivityTracker.onTouchEvent(event);
      return super.dispatchTouchEvent(event);
   }

   @Override
   public final int getMaxNumPictureInPictureActions() {
      // Caps the actions offered in the picture-in-picture window at four.
      return 4;
   }

   /**
    * Has no fields or methods beyond its two constructors.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(byte b) {
         this();
      }
   }
}
