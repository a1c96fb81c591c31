/*
 * Schedules reminders as exact alarms. Each stored NotificationInfo gets one broadcast
 * PendingIntent keyed by its id, set at the reminder's next matching minute, and
 * NotificationBroadcastReceiver re-arms it through scheduleNext after each firing.
 * setRepeatingNotification and cancelNotification change the repository first and then the alarm.
 * rescheduleAll re-arms every stored reminder. Companion.nextOccurrence holds the date arithmetic.
 */
package app.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import app.util.AppUtilsKt;
import app.util.CalendarUtilsKt;
import app.util.PendingIntentFlags;

import com.jalnenex.good_job.notifications.NotificationBroadcastReceiver;

import java.util.Calendar;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Schedules the stored reminders: one exact alarm per reminder, at its next occurrence, which
 * NotificationBroadcastReceiver turns into a notification.
 */
public final class AppDatabase {

    public static final Companion Companion = new Companion(null);

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private final Context context;
    private final AlarmManager alarmManager;

    public AppDatabase(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationRepository getRepository() {
        return RepositoryProvider.INSTANCE.getRepository(context);
    }

    public final void setRepeatingNotification(NotificationInfo info) {
        getRepository().replaceNotification(info);
        scheduleNext(info);
    }

    public final void cancelNotification(int id) {
        getRepository().removeNotification(id);
        // The PendingIntent is rebuilt with the same request code and receiver, so it matches the
        // one passed to the alarm. The shown notification is then removed under the same id that
        // the receiver posts it with.
        alarmManager.cancel(alarmIntent(id));
        NotificationManagerCompat.from(context).cancel(id);
    }

    public final boolean canScheduleExactAlarms() {
        return AppUtilsKt.canScheduleAlarms(alarmManager);
    }

    public final void cancelAllShownNotifications() {
        NotificationManagerCompat.from(context).cancelAll();
    }

    public final void rescheduleAll() {
        for (NotificationInfo info : getRepository().getNotifications()) {
            scheduleNext(info);
        }
    }

    /**
     * Sets the reminder's alarm at its next occurrence after now.
     */
    public final void scheduleNext(NotificationInfo info) {
        // Based on the current wall-clock time, so a reminder whose minute has passed today moves
        // to its next matching day.
        long triggerAtMillis = Companion.nextOccurrence(info, System.currentTimeMillis());
        AppUtilsKt.logDebug("AppDatabase schedule " + info.getId() + " at " + triggerAtMillis);
        AppUtilsKt.scheduleExact(alarmManager, triggerAtMillis, alarmIntent(info.getId()));
    }

    private PendingIntent alarmIntent(int id) {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class)
                .putExtra(NotificationBroadcastReceiver.EXTRA_NOTIFICATION_ID, id);
        // The reminder id is the request code, which keeps each reminder's alarm separate. Setting
        // an alarm again with an equal PendingIntent replaces the earlier one, so scheduling the
        // same id twice leaves a single alarm.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntentFlags.INSTANCE.getImmutableFlag());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The first moment after now at minuteInDay on a day, on or after the period start, that
         * lies periodOffsetDays (mod periodDays) days after the start.
         */
        public final long nextOccurrence(NotificationInfo info, long now) {
            Calendar start = info.getPeriodStart();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(now);
            CalendarUtilsKt.clearTime(day);
            // Before the period begins, the search starts on the start day itself.
            if (day.before(start)) {
                day = (Calendar) start.clone();
            }
            while (true) {
                // Rounded, so a day that is 23 or 25 hours long across a DST change still counts
                // as one.
                long days = Math.round((day.getTimeInMillis() - start.getTimeInMillis()) / (double) DAY_MILLIS);
                // Example: periodDays 3, periodOffsetDays 1, start on a Monday, so the days
                // counted 1, 4, 7 match: Tuesday, Friday, the next Monday. floorMod keeps the
                // remainder non-negative: on day 0, floorMod(-1, 3) is 2, so there is no match.
                // periodDays must be positive, because floorMod throws on 0.
                if (Math.floorMod(days - info.getPeriodOffsetDays(), (long) info.getPeriodDays()) == 0) {
                    Calendar at = (Calendar) day.clone();
                    CalendarUtilsKt.setHourOfDay(at, info.getHour());
                    CalendarUtilsKt.setMinute(at, info.getMinute());
                    // On a matching day whose minute is already past, the loop goes on to later
                    // days. The loop only ends by returning, when a match lies after now.
                    if (at.getTimeInMillis() > now) {
                        return at.getTimeInMillis();
                    }
                }
                CalendarUtilsKt.addDays(day, 1);
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
