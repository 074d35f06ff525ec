/*
 * Builds two kinds of notification: a travel notification whose title and text come from
 * resources, and an ATM notification whose title and text come from the caller. Each method first
 * creates its notification channel. It then configures a NotificationHelper builder with the same
 * icon, large image, accent colour and auto-dismiss settings, attaches a click PendingIntent from
 * createContentIntent and returns the built Notification. The click target and optional parent
 * activity are read from meta-data on the passed ComponentInfo. If building the intent throws
 * NameNotFoundException or ClassNotFoundException, the error is logged and the notification is
 * built without a click intent.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;

import com.dorrifen.banking.commons.CommonsRegistry;

import org.banksa.bank.R;

public final class TravelNotifications {
    /**
     * Used only as the logger tag in the two catch blocks, not as a channel name.
     */
    private static final String channelName;
    /**
     * Each build method uses one of these ids for both its channel and its builder.
     */
    private static final String travelNotificationChannelId = "travel.overseas.notification";
    private static final String atmLocatorNotificationChannelId = "global.atm.notification";

    public static Notification buildTravelNotification(
            Context context,
            ComponentInfo componentInfo,
            String notificationContext) {
        String title = context.getResources().getString(R.string.notification_title_travel);

        String text = context.getResources().getString(R.string.notification_text_travel);
        NotificationHelper.ExpandedTextStyle style = new NotificationHelper.ExpandedTextStyle();
        style.setBody(text);
        int channelNameRes = R.string.label_travelNotifications;
        int channelDescRes = R.string.summary_travelNotifications;
        String channelId = travelNotificationChannelId;
        // The channel is created before the builder is made, so the id given to the builder is
        // already registered with NotificationManager.
        createChannel(context, channelId , channelNameRes, channelDescRes);

        // This meta-data key is checked first for the target activity. When the entry is missing,
        // getString gives null, and createContentIntent falls back to the key without the .local
        // suffix.
        String targetActivityKey = "org.dorrifen.bank.travelNotification.targetActivity.local";
        NotificationHelper.NotificationBuilder tmp = (new NotificationHelper.NotificationBuilder(context, channelId))
                .withDefaults(-1)
                .withIcon(R.drawable.ic_notification_logo)
                .withLargeImage(BitmapFactory
                        .decodeResource(context.getResources(),
                        R.drawable.icon_bank_logo))
                .withAutoDismiss(true)
                .withTitle(title)
                .withText(text)
                .withStyle(style)
                .withAccentColor(ExecutorProvider
                        .getColor(context,
                        R.color.gel_hero))
                .withTimestamp(0L);
        try {
            // Lets the checked exceptions below be caught
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            if (false) {
                throw (ClassNotFoundException) null;
            }
            PendingIntent contentIntent = createContentIntent(context, componentInfo, notificationContext, componentInfo.metaData.getString(targetActivityKey));
            tmp.withClickIntent(contentIntent);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            String tag = channelName;
            String message = e.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(tag, message, e);
        }

        // Reached whether or not the click intent was attached, so a logged failure still yields a
        // notification, just one without a click intent.
        Notification notification = tmp.create();

        return notification;
    }


    /**
     * Uses the same builder settings as the travel notification, but the title and text come from
     * the caller. No target override is passed, so the target activity always comes from the
     * non-local meta-data key.
     */
    public static Notification buildAtmNotification(Context context, ComponentInfo componentInfo, String title,  String text, String notificationContext) {

        NotificationHelper.ExpandedTextStyle style = new NotificationHelper.ExpandedTextStyle();
        style.setBody(text);
        int channelNameRes = R.string.label_travel_companion_notifications;
        int channelDescRes = R.string.summary_travel_companion_notifications;
        String channelId = atmLocatorNotificationChannelId;
        createChannel(context, channelId, channelNameRes, channelDescRes);


        NotificationHelper.NotificationBuilder tmp = (new NotificationHelper.NotificationBuilder(context, channelId))
                .withDefaults(-1)
                .withIcon(R.drawable.ic_notification_logo)
                .withLargeImage(BitmapFactory
                        .decodeResource(context.getResources(),
                                R.drawable.icon_bank_logo))
                .withAutoDismiss(true)
                .withTitle(title)
                .withText(text)
                .withStyle(style)
                .withAccentColor(ExecutorProvider
                        .getColor(context,
                                R.color.gel_hero))
                .withTimestamp(0L);
        try {
            // Lets the checked exceptions below be caught
            if (false) {
                throw (PackageManager.NameNotFoundException) null;
            }
            if (false) {
                throw (ClassNotFoundException) null;
            }
            PendingIntent contentIntent = createContentIntent(context, componentInfo, notificationContext, null);
            tmp.withClickIntent(contentIntent);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            String tag = channelName;
            String message = e.getMessage();
            if (LoggerHolder.logger == null) {
                LoggerHolder.logger = CommonsRegistry.INSTANCE.lookup(Logger.class);
            }
            LoggerHolder.logger.error(tag, message, e);
        }

        Notification notification = tmp.create();

        return notification;
    }


    private static void createChannel(Context context, String id, int stringResourceName,
                                      int stringResourceSummary) {
        String name =  context.getString(stringResourceName);

        String description =  context.getString(stringResourceSummary);
        // Re-creating a channel with an existing id updates its name and description instead of
        // adding a second channel, so calling this on every build is allowed.
        NotificationChannel mChannel = new NotificationChannel(id, name, 3);

        mChannel.setDescription(description);

        Object service =   context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = (NotificationManager)service;
        notificationManager.createNotificationChannel(mChannel);
    }

    private static PendingIntent createContentIntent(Context context, ComponentInfo componentInfo, String notificationContext, String targetActivityOverwrite) {
        // A null override fails the instanceof test, so only a non-null override replaces the
        // meta-data target activity.
        String targetActivity = !(targetActivityOverwrite instanceof String) ? componentInfo.metaData.getString("org.dorrifen.bank.travelNotification.targetActivity") : targetActivityOverwrite;
        String parentActivity = componentInfo.metaData.getString("org.dorrifen.bank.travelNotification.parentActivity");
        // Truncating the current time in milliseconds to int varies the request code between calls
        // made at different times; the result can be negative.
        int requestCode =   (int) System.currentTimeMillis();
        Intent baseIntent = new Intent();
        baseIntent.setComponent( new ComponentName((
                context.getPackageName()), (
                targetActivity)));

        // These extras flag the launch as coming from a notification and carry the caller's
        // context string to the target activity.
        baseIntent.putExtra("org.dorrifen.bank.NotificationIntent", true);
        baseIntent.putExtra("org.dorrifen.bank.NotificationContext", notificationContext);
        IntentStack result = new IntentStack(context);

        // Without parent meta-data, the stack holds only the target intent. With it, the parent
        // intent is added first and the target intent last.
        if (parentActivity != null) {
            Intent parentIntent = new Intent();
            parentIntent.setComponent( new ComponentName((
                    context.getPackageName()), (
                    parentActivity)));

            result.intents.add(parentIntent);
        }

        result.intents.add(baseIntent);
        PendingIntent contextIntent =  result.createPendingIntent(requestCode);
        return contextIntent;
    }

    static {

        channelName = "Notifications";
    }
}
