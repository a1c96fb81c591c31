/*
 * Handles reminder alarms. It reads the reminder id from the broadcast, loads the stored reminder,
 * posts it, and asks AppDatabase to set the alarm for its next occurrence. The posted notification
 * carries two PendingIntents under the reminder id: one opens MainActivity, and the other
 * broadcasts the habit id to TrackHabitBroadcastReceiver.
 */
package com.jalnenex.good_job.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.R;
import app.notifications.NotificationInfo;
import app.notifications.NotificationRepository;
import app.notifications.RepositoryProvider;
import app.util.AppUtilsKt;
import app.util.PendingIntentFlags;

import com.jalnenex.good_job.MainActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Fires on a reminder's alarm: shows the stored reminder and schedules its next occurrence.
 */
public final class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion(null);

    /**
     * These extra keys are shared with AppDatabase's alarm intent and with the intents built
     * below.
     */
    public static final String EXTRA_NOTIFICATION_ID = "com.jalnenex.good_job.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_HABIT_ID = "com.jalnenex.good_job.EXTRA_HABIT_ID";
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1.
        int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
        NotificationInfo info = RepositoryProvider.INSTANCE.getRepository(context).getNotificationById(id);
        AppUtilsKt.logDebug("NotificationBroadcastReceiver onReceive id=" + id + " " + info);
        // Once a reminder has been removed from the repository, its alarm shows nothing and is not
        // rescheduled, so the chain of alarms stops here.
        if (info == null) {
            return;
        }
        Companion.showNotification(context, info);
        // Each alarm fires once, so this call is what keeps the reminder repeating.
        RepositoryProvider.INSTANCE.getDatabase(context).scheduleNext(info);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Posts the reminder under its id: a tap opens MainActivity, the action tracks the habit.
         */
        public final void showNotification(Context context, NotificationInfo info) {
            NotificationRepository repository = RepositoryProvider.INSTANCE.getRepository(context);
            // Notification channels exist only from API 26. Creating the channel again with the
            // same id keeps the existing channel.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.reminders_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            // FLAG_UPDATE_CURRENT refreshes the extras when a PendingIntent with the same request
            // code already exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlags.INSTANCE.getImmutableFlag();
            Intent open = new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(EXTRA_NOTIFICATION_ID, info.getId());
            Intent track = new Intent(context, TrackHabitBroadcastReceiver.class)
                    .putExtra(EXTRA_NOTIFICATION_ID, info.getId())
                    .putExtra(EXTRA_HABIT_ID, info.getHabitId());
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(info.getContentTitle())
                    .setColor(repository.getNotificationColor())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, info.getId(), open, flags))
                    .addAction(R.drawable.ic_notification, context.getString(R.string.track_habit),
                            PendingIntent.getBroadcast(context, info.getId(), track, flags));
            // Posting under the reminder id replaces its previous notification, and
            // AppDatabase.cancelNotification removes it by the same id.
            NotificationManagerCompat.from(context).notify(info.getId(), builder.build());
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
