/*
 * Builds picture-in-picture controls as RemoteActions whose PendingIntents broadcast action
 * strings within this app. It also registers a receiver for those actions and checks device
 * support. The actions from buildPipActions carry the dialog id and match the filter used by
 * registerPipReceiver, so a tap flows back to the PipActionListener. exitPip sends a separate
 * action that is outside that filter.
 */
package app.core;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.os.Build;

import org.banksa.bank.R;

import java.util.List;

import kotlin.Triple;

public final class PipHelper {
    private static final IntentFilter actionFilter;

    public static final PictureInPictureParams.Builder buildPipActions(PictureInPictureParams.Builder builder, Context context, String dialogId, boolean withVideo, boolean micOn) {
        Triple micAction;
        Preconditions.checkNotNullParameter(builder, "");
        Preconditions.checkNotNullParameter(context, "");
        Preconditions.checkNotNullParameter(dialogId, "");
        // End-call and microphone actions are always present and video adds two more, so the list
        // holds two or four actions.
        RemoteAction[] remoteActionArr = new RemoteAction[2];
        remoteActionArr[0] = createRemoteAction(context, R.drawable.lp_cobrowse_end_call, R.string.lp_cobrowse_end_call, R.string.lp_cobrowse_end_call, "action.end_call", dialogId);
        if (micOn) {
            // Each Triple holds the title, description and icon resources in that order, which the
            // component calls below unpack.
            micAction = new Triple(Integer.valueOf(R.string.lp_cobrowse_mic_on), Integer.valueOf(R.string.lp_cobrowse_mic_on), Integer.valueOf(R.drawable.lp_cobrowse_mic_on_icon));
        } else {
            micAction = new Triple(Integer.valueOf(R.string.lp_cobrowse_mic_off), Integer.valueOf(R.string.lp_cobrowse_mic_off), Integer.valueOf(R.drawable.lp_cobrowse_mic_off_icon));
        }
        remoteActionArr[1] = createRemoteAction(context, ((Number) micAction.component3()).intValue(), ((Number) micAction.component1()).intValue(), ((Number) micAction.component2()).intValue(), "action.mute_mic", dialogId);
        // The add calls below rely on toList returning a growable list.
        List list = UriArrayFactory.toList(remoteActionArr);
        if (withVideo) {
            list.add(createRemoteAction(context, R.drawable.lp_cobrowse_camera_switch_icon, R.string.lp_cobrowse_change_camera, R.string.lp_cobrowse_change_camera, "action.flip_camera", dialogId));
            list.add(createRemoteAction(context, R.drawable.lp_cobrowse_camera_off_icon, R.string.lp_cobrowse_camera_off, R.string.lp_cobrowse_camera_off, "action.mute_video", dialogId));
        }
        PictureInPictureParams.Builder actions = builder.setActions(list);
        Preconditions.checkNotNullExpressionValue(actions, "");
        return actions;
    }

    public static final boolean isPipSupported(Context context) {
        Preconditions.checkNotNullParameter(context, "");
        return context.getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    public static final BroadcastReceiver registerPipReceiver(Context context, PipActionListener pipActionListener) {
        Preconditions.checkNotNullParameter(context, "");
        Preconditions.checkNotNullParameter(pipActionListener, "");
        PipActionReceiver pipActionReceiver = new PipActionReceiver(pipActionListener);
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // Flag 4 is Context.RECEIVER_NOT_EXPORTED, which keeps other apps from delivering
                // these actions.
                context.registerReceiver(pipActionReceiver, actionFilter, 4);
            } else {
                context.registerReceiver(pipActionReceiver, actionFilter);
            }
        } catch (Throwable throwable) {
            // A registration failure returns null, so callers must check the result before later
            // unregistering it.
            return null;
        }
        return pipActionReceiver;
    }

    public static final void exitPip(Context context) {
        Preconditions.checkNotNullParameter(context, "");
        // This action is not in actionFilter, so the receiver registered here never gets it, and
        // the intent is limited to this app's package.
        Intent intent = new Intent("action.close_silently").setPackage(context.getPackageName());
        Preconditions.checkNotNullExpressionValue(intent, "");
        context.sendBroadcast(intent);
    }

    private static final RemoteAction createRemoteAction(Context context, int iconRes, int titleRes, int descriptionRes, String action, String dialogId) {
        long hashCode = (long) dialogId.hashCode();
        long hashCode2 = (long) action.hashCode();
        Intent putExtra = new Intent(action).setPackage(context.getPackageName()).putExtra("dialog.id", dialogId);
        Preconditions.checkNotNullExpressionValue(putExtra, "");
        // The request code mixes the dialog and action hashes so each pair gets its own
        // PendingIntent; for example, hashes 5 and -12 sum to -7, which gives 7. Flags 201326592
        // are FLAG_IMMUTABLE plus FLAG_UPDATE_CURRENT, so the extras of a matching intent are
        // refreshed.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, Math.abs((int) (hashCode + hashCode2)), putExtra, 201326592);
        Icon createWithResource = Icon.createWithResource(context, iconRes);
        Preconditions.checkNotNullExpressionValue(createWithResource, "");
        String string = context.getString(titleRes);
        Preconditions.checkNotNullExpressionValue(string, "");
        String string2 = context.getString(descriptionRes);
        Preconditions.checkNotNullExpressionValue(string2, "");
        return new RemoteAction(createWithResource, (CharSequence) string, (CharSequence) string2, broadcast);
    }

    static {
        // The filter lists exactly the four actions that buildPipActions sends, so every control
        // tap reaches the receiver.
        IntentFilter intentFilter = new IntentFilter("action.flip_camera");
        intentFilter.addAction("action.end_call");
        intentFilter.addAction("action.mute_mic");
        intentFilter.addAction("action.mute_video");
        actionFilter = intentFilter;
    }
}
