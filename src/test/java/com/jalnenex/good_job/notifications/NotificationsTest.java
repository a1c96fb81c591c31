/*
 * Tests the reminder feature end to end under Robolectric. A setRepeatingNotification call on
 * remind_notifications stores a NotificationInfo in the repository and sets an alarm for its next
 * occurrence. The broadcast receivers show a stored reminder, reschedule reminders and handle the
 * track action. Taps, permission results and settings results are passed back to Dart on the same
 * channel. setUp resets the process-wide singletons before each test. Tests that never launch an
 * activity therefore start with an empty repository and no app graph.
 */
package com.jalnenex.good_job.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;

import app.R;
import app.notifications.AppDatabase;
import app.notifications.NotificationInfo;
import app.notifications.RepositoryProvider;

import com.jalnenex.good_job.Dart;
import com.jalnenex.good_job.MainActivity;
import com.jalnenex.good_job.widget.HabitsListWidget;

import io.flutter.plugin.common.MethodCall;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application app;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Without this reset, the repository, database and app graph built by an earlier test
        // would carry over. The receiver-only tests depend on the reset alone, because they launch
        // nothing.
        Dart.resetProcess();
        app = RuntimeEnvironment.getApplication();
        // The shadow of the alarm manager exposes the scheduled alarms and their PendingIntents
        // for inspection.
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        notifications = app.getSystemService(NotificationManager.class);
    }

    /**
     * Builds the argument map that setRepeatingNotification reads. start is a yyyyMMdd integer.
     * minute counts minutes from midnight, so 545 is 9*60+5, which is 09:05. id is boxed as an
     * Integer and habitId as a Long.
     */
    private static Map<String, Object> reminder(int id, long habitId, String title, int periodDays, int start, int offset, int minute) {
        Map<String, Object> args = new HashMap<>();
        args.put("id", id);
        args.put("habitId", habitId);
        args.put("contentTitle", title);
        args.put("periodDays", periodDays);
        args.put("periodStartDateInt", start);
        args.put("periodOffsetDays", offset);
        args.put("minuteInDay", minute);
        return args;
    }

    /**
     * Keeps only the method names, in arrival order, so that tests can assert both which calls
     * were made and their order.
     */
    private static List<String> methods(List<MethodCall> calls) {
        return calls.stream().map(call -> call.method).toList();
    }

    @Test
    public void setRepeatingNotificationStoresAndSchedulesAndCancelRemovesIt() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        // Taken before the call, so it is a lower bound for any trigger time the scheduler could
        // pick.
        long before = System.currentTimeMillis();
        assertTrue(dart.call("remind_notifications", "setRepeatingNotification", reminder(7, 70L, "Read", 2, 20261210, 1, 545)).answered);

        // The stored record must equal the arguments field by field.
        assertEquals(new NotificationInfo(7, 70L, "Read", 2, 20261210, 1, 545), RepositoryProvider.INSTANCE.getRepository(app).getNotificationById(7));
        // The shadow returns the earliest pending alarm, which here is the only one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 09:05 on the first day from today that lies an odd number of days after 10 December 2026.
        LocalDate start = LocalDate.of(2026, 12, 10);
        // Starts from the later of today and the period start. It then moves forward one day at a
        // time until the day count from the start is odd (period 2, offset 1) and 09:05 that day
        // is after before. If today is the start day, the count is 0 and the result is the next
        // day. If today has count 1 but 09:05 has passed, the result is the day with count 3.
        LocalDate day = LocalDate.now(ZoneId.systemDefault());
        if (day.isBefore(start)) day = start;
        while (ChronoUnit.DAYS.between(start, day) % 2 != 1 || day.atTime(9, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() <= before) {
            day = day.plusDays(1);
        }
        assertEquals(day.atTime(9, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), alarm.getTriggerAtMs());
        // The alarm's PendingIntent must be aimed at the receiver that shows reminders.
        assertEquals(NotificationBroadcastReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The reminder is shown first, so that the cancel below can be checked to remove the shown
        // notification as well as the record and the alarm.
        NotificationBroadcastReceiver.Companion.showNotification(app, RepositoryProvider.INSTANCE.getRepository(app).getNotificationById(7));
        assertTrue(dart.call("remind_notifications", "cancelNotification", Map.of("id", 7)).answered);
        assertNull(RepositoryProvider.INSTANCE.getRepository(app).getNotificationById(7));
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void nextOccurrenceFollowsThePeriodRule() {
        ZoneId zone = ZoneId.systemDefault();
        long dec1 = LocalDate.of(2026, 12, 1).atTime(12, 0).atZone(zone).toInstant().toEpochMilli();
        // Before the period start: the first day at the offset after the start.
        assertEquals(LocalDate.of(2026, 12, 12).atTime(9, 5).atZone(zone).toInstant().toEpochMilli(),
                AppDatabase.Companion.nextOccurrence(new NotificationInfo(1, 1L, "t", 3, 20261210, 2, 545), dec1));
        // Today's time already passed on a daily reminder: tomorrow.
        long dec20 = LocalDate.of(2026, 12, 20).atTime(10, 0).atZone(zone).toInstant().toEpochMilli();
        // A daily reminder at 09:05, asked at 10:00, has already passed today, so the answer is
        // 09:05 the next day.
        assertEquals(LocalDate.of(2026, 12, 21).atTime(9, 5).atZone(zone).toInstant().toEpochMilli(),
                AppDatabase.Companion.nextOccurrence(new NotificationInfo(1, 1L, "t", 1, 20261210, 0, 545), dec20));
        // Later today on a matching day: today; a weekly one lands on the next matching weekday.
        assertEquals(LocalDate.of(2026, 12, 20).atTime(23, 59).atZone(zone).toInstant().toEpochMilli(),
                AppDatabase.Companion.nextOccurrence(new NotificationInfo(1, 1L, "t", 1, 20261210, 0, 1439), dec20));
        // A minute of 1439 is 23:59, which is still ahead at 10:00, so it lands today. For the
        // weekly reminder, the matching days are 0, 7, 14… days after the start. The check day is
        // 10 days after the start, so the answer is midnight (minute 0) on day 14.
        assertEquals(LocalDate.of(2026, 12, 24).atTime(0, 0).atZone(zone).toInstant().toEpochMilli(),
                AppDatabase.Companion.nextOccurrence(new NotificationInfo(1, 1L, "t", 7, 20261210, 0, 0), dec20));
    }

    @Test
    public void alarmShowsTheStoredReminderAndSchedulesTheNextOne() {
        // The reminder is written straight into the repository with no activity running. The
        // receiver must work from the stored record alone.
        RepositoryProvider.INSTANCE.getRepository(app).replaceNotification(new NotificationInfo(3, 30L, "Walk", 1, 20261201, 0, 600));
        RepositoryProvider.INSTANCE.getRepository(app).setNotificationColor(0xFF112233);

        // The intent carries only the reminder id. The receiver shows the stored title with the
        // stored colour under that id, then schedules exactly one next alarm.
        new NotificationBroadcastReceiver().onReceive(app, new Intent().putExtra(NotificationBroadcastReceiver.EXTRA_NOTIFICATION_ID, 3));
        Notification shown = shadowOf(notifications).getNotification(3);
        assertEquals("Walk", shadowOf(shown).getContentTitle());
        assertEquals(0xFF112233, shown.color);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Id 4 has no stored record, so nothing new is shown and the count stays at one.
        new NotificationBroadcastReceiver().onReceive(app, new Intent().putExtra(NotificationBroadcastReceiver.EXTRA_NOTIFICATION_ID, 4));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void testNotificationReusesTheStoredIdAndAllShownAreCleared() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        // A reminder with id 11 is stored for habit 5, so a test notification for habit 5 is
        // expected to appear under id 11.
        dart.call("remind_notifications", "setRepeatingNotification", reminder(11, 5L, "Run", 1, 20261201, 0, 600));

        assertTrue(dart.call("remind_notifications", "showTestNotification", Map.of("habitId", 5L, "contentTitle", "Test")).answered);
        assertEquals("Test", shadowOf(shadowOf(notifications).getNotification(11)).getContentTitle());
        // Habit 6 has no stored reminder, so its test notification gets a different id and both
        // notifications stay shown.
        dart.call("remind_notifications", "showTestNotification", Map.of("habitId", 6L, "contentTitle", "Other"));
        assertEquals(2, shadowOf(notifications).size());

        // Clears every shown notification, including both test ones.
        dart.call("remind_notifications", "cancelAllShownNotifications", null);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tappingANotificationReachesDartOnceTheChannelIsReadyInOrder() throws Exception {
        // A minute of 1320 is 22:00. Only the stored record matters here, not the time.
        RepositoryProvider.INSTANCE.getRepository(app).replaceNotification(new NotificationInfo(9, 90L, "Sleep", 1, 20261201, 0, 1320));
        NotificationBroadcastReceiver.Companion.showNotification(app, RepositoryProvider.INSTANCE.getRepository(app).getNotificationById(9));
        // The content intent of the shown notification is the intent a tap would send. It must
        // open MainActivity.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(9).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Dart.launch copies the tap intent's action, data and extras onto the launcher intent, as
        // a tap on the notification would.
        MainActivity activity = Dart.launch(tap, null).get();
        RepositoryProvider.INSTANCE.getCallbacks().runAll();
        Dart dart = Dart.of(activity);
        List<MethodCall> calls = dart.listen("remind_notifications", null);
        // Nothing reaches Dart before it reports the channel ready, even though the click arrived
        // at launch.
        assertEquals(0, calls.size());

        dart.call("remind_notifications", "onChannelReady", null);
        // After onChannelReady, the held click is delivered first and the exact-alarm state
        // follows it.
        assertEquals(List.of("onNotificationClicked", "onCanScheduleExactAlarmsUpdated"), methods(calls));
        // The habit id arrives as a Long (90L), the type the reminder was stored with.
        assertEquals(Map.of("habitId", 90L), calls.get(0).arguments);
    }

    @Test
    public void trackActionTracksThroughTheForegroundAndFinishesOnConsumed() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        // Marking the foreground engine as initialized is what the track action needs here. The
        // listener is set after this call, so it records only what follows.
        dart.call("fg_channel", "initialized", null);
        List<MethodCall> tracked = dart.listen("fg_channel", null);
        RepositoryProvider.INSTANCE.getRepository(app).replaceNotification(new NotificationInfo(2, 20L, "Swim", 1, 20261201, 0, 600));
        NotificationBroadcastReceiver.Companion.showNotification(app, RepositoryProvider.INSTANCE.getRepository(app).getNotificationById(2));
        // The first action of a shown reminder is the track action. Its saved intent is what
        // tapping that action broadcasts.
        Intent track = shadowOf(shadowOf(notifications).getNotification(2).actions[0].actionIntent).getSavedIntent();

        app.sendBroadcast(track);
        // The broadcast is handled on the main looper, so the looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("trackHabit"), methods(tracked));
        assertEquals(20L, ((Map<?, ?>) tracked.get(0).arguments).get("habitId"));
        // Tracking dismisses the shown reminder.
        assertEquals(0, shadowOf(notifications).size());
        // The broadcast is not finished yet: it stays pending until Dart reports the token
        // consumed.
        assertTrue(ShadowLog.getLogsForTag("AASSDD").stream().noneMatch(log -> log.msg.equals("pendingResult.finish()")));

        // A token that was never handed out does not finish the pending broadcast.
        dart.call("fg_channel", "trackHabitConsumed", Map.of("token", "unknown"));
        assertTrue(ShadowLog.getLogsForTag("AASSDD").stream().noneMatch(log -> log.msg.equals("pendingResult.finish()")));
        // The token Dart received with trackHabit finishes it, which the receiver logs.
        dart.call("fg_channel", "trackHabitConsumed", Map.of("token", ((Map<?, ?>) tracked.get(0).arguments).get("token")));
        assertTrue(ShadowLog.getLogsForTag("AASSDD").stream().anyMatch(log -> log.msg.equals("pendingResult.finish()")));
    }

    @Test
    public void trackActionWithNoGraphOpensMainActivity() {
        // No activity was launched and setUp cleared the app graph, so no engine can take the
        // action. The receiver instead starts MainActivity.
        new TrackHabitBroadcastReceiver().onReceive(app, new Intent()
                .putExtra(NotificationBroadcastReceiver.EXTRA_NOTIFICATION_ID, 2)
                .putExtra(NotificationBroadcastReceiver.EXTRA_HABIT_ID, 20L));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rescheduleReceiverReschedulesEveryReminderAndReportsExactAlarmChanges() throws Exception {
        RepositoryProvider.INSTANCE.getRepository(app).replaceNotification(new NotificationInfo(1, 10L, "A", 1, 20261201, 0, 600));
        RepositoryProvider.INSTANCE.getRepository(app).replaceNotification(new NotificationInfo(2, 20L, "B", 2, 20261201, 1, 700));
        // Two reminders are stored. The boot broadcast must schedule an alarm for each, giving two
        // alarms.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, alarms.getScheduledAlarms().size());

        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        List<MethodCall> calls = dart.listen("remind_notifications", null);
        // calls records everything since the listen, including anything the onChannelReady call
        // itself sends. The assertion below therefore covers both the ready call and the
        // broadcast.
        dart.call("remind_notifications", "onChannelReady", null);
        app.sendBroadcast(new Intent("android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onCanScheduleExactAlarmsUpdated"), methods(calls));
    }

    @Test
    public void permissionAndSettingsCallsEachAnswerBackWithTheirEvent() throws Exception {
        MainActivity activity = Dart.launch(null, new Bundle()).get();
        ShadowActivity shadow = shadowOf(activity);
        Dart dart = Dart.of(activity);
        List<MethodCall> calls = dart.listen("remind_notifications", null);
        dart.call("remind_notifications", "onChannelReady", null);

        // With the permission denied, the check answers false. Saving a habit with a notification
        // then requests POST_NOTIFICATIONS from the activity.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(false, dart.call("remind_notifications", "hasNotificationPermission", null).value);
        dart.call("remind_notifications", "onHabitWithNotificationSaved", null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The result is fed back with code 0, which is PERMISSION_GRANTED. The activity must then
        // send onNotificationPermissionUpdated with hasPermission true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(List.of("onNotificationPermissionUpdated"), methods(calls));
        assertEquals(Map.of("hasPermission", true), calls.get(0).arguments);
        assertEquals(true, dart.call("remind_notifications", "hasNotificationPermission", null).value);
        // Once the permission is granted, saving another such habit must start nothing for result.
        shadow.clearNextStartedActivities();
        dart.call("remind_notifications", "onHabitWithNotificationSaved", null);
        assertNull(shadow.getNextStartedActivityForResult());

        // Opening the notification settings starts that screen for result. Returning from it, even
        // with RESULT_CANCELED, sends one more onNotificationPermissionUpdated.
        dart.call("remind_notifications", "openNotificationSettings", null);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("onNotificationPermissionUpdated", "onNotificationPermissionUpdated"), methods(calls));

        // The exact-alarm settings screen follows the same pattern. The result it returns produces
        // onCanScheduleExactAlarmsUpdated as the third recorded call.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertEquals(true, dart.call("remind_notifications", "canScheduleExactAlarms", null).value);
        dart.call("remind_notifications", "openExactAlarmsSettings", null);
        ShadowActivity.IntentForResult exact = shadow.getNextStartedActivityForResult();
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", exact.intent.getAction());
        shadow.receiveResult(exact.intent, Activity.RESULT_OK, null);
        assertEquals("onCanScheduleExactAlarmsUpdated", calls.get(2).method);
    }

    @Test
    public void themeAndColourAreStoredAndRefreshTheWidgetsAndTheNextNotification() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        // A widget instance is created so that the theme change below can be checked on its drawn
        // view.
        int widget = widgets.createWidget(HabitsListWidget.class, R.layout.habits_list_widget);

        // The flag is stored in the repository, and the widget is redrawn with the dark background
        // colour.
        dart.call("remind_notifications", "setDarkTheme", Map.of("isDark", true));
        assertTrue(RepositoryProvider.INSTANCE.getRepository(app).isDarkTheme());
        assertEquals(app.getColor(R.color.widget_background_dark), ((ColorDrawable) widgets.getViewFor(widget).getBackground()).getColor());

        // The stored colour is applied to the next notification shown, here a test notification.
        dart.call("remind_notifications", "setNotificationsColor", Map.of("color", 0xFF445566));
        dart.call("remind_notifications", "showTestNotification", Map.of("habitId", 1L, "contentTitle", "T"));
        assertEquals(0xFF445566, shadowOf(notifications).getAllNotifications().get(0).color);
    }

    @Test
    public void missingArgumentAnswersAnErrorAndUnknownMethodNotImplemented() throws Exception {
        Dart dart = Dart.of(Dart.launch(null, new Bundle()).get());
        Map<String, Object> args = reminder(1, 1L, "x", 1, 20261201, 0, 0);
        // Without minuteInDay, the handler answers with the error code "error". A method name it
        // does not know gets notImplemented.
        args.remove("minuteInDay");
        assertEquals("error", dart.call("remind_notifications", "setRepeatingNotification", args).error);
        assertTrue(dart.call("remind_notifications", "noSuchMethod", null).notImplemented);
    }
}
