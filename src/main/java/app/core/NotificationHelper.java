/*
 * Holds what a notification shows and offers two ways to build one. BuilderFactory registers a
 * low-importance channel with NotificationManager and returns a platform Notification.Builder for
 * it. NotificationBuilder wraps a NotificationCompat.Builder with chainable setters that end in
 * create(). ExpandedTextStyle carries the long text that withStyle turns into a big-text style.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

/**
 * Builds the app's notifications.
 */
public final class NotificationHelper {

    /** What a notification shows (title, icon) and opens (contentIntent). */
    public final Context context;
    public final String title;
    public final String text;
    /**
     * Title and text are fixed at construction, while icon and contentIntent stay writable so they
     * can be set afterwards.
     */
    public int icon;
    public PendingIntent contentIntent;

    private NotificationHelper() {
        // Builds an instance whose context, title and text are all null.
        this(null, null, null);
    }

    public NotificationHelper(Context context, String title, String text) {
        this.context = context;
        this.title = title;
        this.text = text;
    }

    /** Builders of notifications on a channel, which is created when missing. */
    public static final class BuilderFactory {
        private BuilderFactory() {
        }

        public static Notification.Builder create(Context context, String channelId, String channelName) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // The channel is created on every call, before the builder is made.
            // NotificationChannel and the two-argument Notification.Builder both need API 26 or
            // later.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
            return new Notification.Builder(context, channelId);
        }
    }

    /** A notification on a channel, set up step by step. */
    public static final class NotificationBuilder {
        /**
         * All setters write into this one builder, so their settings add up until create() is
         * called.
         */
        private final NotificationCompat.Builder builder;

        public NotificationBuilder(Context context, String channelId) {
            builder = new NotificationCompat.Builder(context, channelId);
        }

        /** The Notification.DEFAULT_* flags (sound, vibration, lights); -1 takes them all. */
        public NotificationBuilder withDefaults(int defaults) {
            builder.setDefaults(defaults);
            return this;
        }

        public NotificationBuilder withIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public NotificationBuilder withLargeImage(Bitmap image) {
            builder.setLargeIcon(image);
            return this;
        }

        public NotificationBuilder withAutoDismiss(boolean autoDismiss) {
            builder.setAutoCancel(autoDismiss);
            return this;
        }

        public NotificationBuilder withTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public NotificationBuilder withText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public NotificationBuilder withStyle(ExpandedTextStyle style) {
            // Reads the private body of the nested style directly; whatever setBody last stored
            // becomes the expanded text.
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(style.body));
            return this;
        }

        public NotificationBuilder withAccentColor(int color) {
            builder.setColor(color);
            return this;
        }

        /** The time shown; 0 shows none. */
        public NotificationBuilder withTimestamp(long when) {
            builder.setWhen(when);
            // A zero time hides the timestamp instead of showing the epoch. For example,
            // withTimestamp(0) shows no time, while any non-zero value both sets the time and
            // shows it.
            builder.setShowWhen(when != 0L);
            return this;
        }

        public NotificationBuilder withClickIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification create() {
            // Builds from the settings made so far; calling it again after more setters yields a
            // new Notification with those changes.
            return builder.build();
        }
    }

    /** The long text shown when the notification is expanded. */
    public static final class ExpandedTextStyle {
        private CharSequence body;

        public void setBody(CharSequence body) {
            this.body = body;
        }
    }
}
