/*
 * Connects Android notification features to Dart through the method channel
 * "app.channel.remind_notifications", as an activity plugin. Incoming calls go to the Companion's
 * handler, which schedules, cancels and shows notifications through the database and repository,
 * stores theme settings, and asks the plugin for permission or settings screens through Callbacks.
 * Outgoing events (notification clicks, permission changes and exact-alarm changes) pass through
 * runWhenChannelReady. They wait in pendingCallbacks until Dart calls onChannelReady; the queue is
 * then flushed in order and the channel field is set, so later events go out at once.
 * cleanUpFlutterEngine clears the field, so events queue again until a new engine reports ready.
 */
package com.jalnenex.good_job.notifications;

import androidx.activity.ComponentActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnenex.good_job.App;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.Unit;

import base.ActivityPlugin;
import base.PluginActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.random.Random;

import kotlin.reflect.KFunction;

import app.notifications.NotificationInfo;
import app.notifications.NotificationRepository;
import app.notifications.AppDatabase;
import app.notifications.RepositoryProvider;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;


import app.util.AppUtilsKt;
import app.util.LoggingResultCallback;

public final class NotificationsChannel extends ActivityPlugin {

    public static final Companion Companion = new Companion(null);

    // Actions queued until the Dart side reports that the channel is ready.
    private final ArrayDeque<Function1> pendingCallbacks = new ArrayDeque();
    /**
     * Null until Dart reports onChannelReady while the plugin is active, and null again after
     * cleanUpFlutterEngine. A non-null value means events are sent directly rather than queued.
     */
    private MethodChannel channel;
    /**
     * Kept in a field so that the same object added to the RepositoryProvider callback list in
     * onCreate can be removed in onDestroy.
     */
    private final KFunction onCanScheduleListener = new ExactAlarmsUpdatedReference(this);
    /**
     * Launches the POST_NOTIFICATIONS runtime request. Whatever the user answers, its handler
     * reports the freshly checked permission state to Dart.
     */
    private final ActivityResultLauncher<String> permissionLauncher;
    /**
     * Opens a notification settings screen. On return the permission state is read again and sent
     * to Dart, because the user may have changed it there.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher;
    /**
     * The repository is looked up from the host activity on first access, and the Lazy delegate
     * then reuses that same instance.
     */
    private final Lazy notificationStore$delegate = LazyKt.lazy(new Function0() {
        @Override
        public final NotificationRepository invoke() {
            return RepositoryProvider.INSTANCE.getRepository(NotificationsChannel.getHostContext(NotificationsChannel.this));
        }
    });

    public NotificationsChannel(ComponentActivity componentActivity) {
        Intrinsics.checkNotNullParameter(componentActivity, "componentActivity");
        // Both launchers are registered during construction, because AndroidX requires
        // registration before the activity reaches the started state.
        this.permissionLauncher = componentActivity.registerForActivityResult(new RequestPermission(),
                obj -> NotificationsChannel.permissionLauncher$lambda$0(this, (Boolean) obj));
        this.settingsLauncher = componentActivity.registerForActivityResult(new StartActivityForResult(),
                obj -> NotificationsChannel.settingsLauncher$lambda$1(this, (ActivityResult) obj));
    }

    /**
     * The granted flag is not used; notifyPermissionUpdated checks the permission again itself
     * when its action runs.
     */
    private static final void permissionLauncher$lambda$0(NotificationsChannel this$0, boolean granted) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.notifyPermissionUpdated();
    }

    /**
     * The ActivityResult is ignored. Returning from the settings screen only triggers a fresh
     * permission check and report.
     */
    private static final void settingsLauncher$lambda$1(NotificationsChannel this$0, ActivityResult it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.notifyPermissionUpdated();
    }

    /**
     * The static forwarders here let ExactAlarmsUpdatedReference and the anonymous callbacks below
     * reach this instance's activity and its private methods.
     */
    public static final PluginActivity getHostContext(NotificationsChannel notificationsChannel) {
        return notificationsChannel.getActivity();
    }

    public static final void onCanScheduleExactAlarms$dispatchExactAlarmsUpdated(NotificationsChannel notificationsChannel) {
        notificationsChannel.notifyExactAlarmsUpdated();
    }

    public static final void setUpChannel$callOpenExactAlarmsSettings(NotificationsChannel notificationsChannel) {
        notificationsChannel.openExactAlarmsSettings();
    }

    public static final void setUpChannel$callRequestNotificationPermission(NotificationsChannel notificationsChannel) {
        notificationsChannel.requestNotificationPermission();
    }

    public static final void setUpChannel$callOpenNotificationSettings(NotificationsChannel notificationsChannel) {
        notificationsChannel.openNotificationSettings();
    }

    /**
     * Runs the action at once if a ready channel exists. Otherwise it appends the action to
     * pendingCallbacks, and flushPendingCallbacks replays it later in arrival order.
     */
    private final void runWhenChannelReady(Function1<? super MethodChannel, Unit> action) {
        MethodChannel readyChannel = this.channel;
        if (readyChannel != null) {
            action.invoke(readyChannel);
        } else {
            this.pendingCallbacks.add(action);
        }
    }

    private final NotificationRepository getNotificationStore() {
        return (NotificationRepository) this.notificationStore$delegate.getValue();
    }

    /**
     * Intents without the notification id extra are ignored. The id is looked up in the
     * repository, and an unknown id (including the -1 default) gives a null habitId. For example,
     * id 42 stored with habit 7 leads to onNotificationClicked being sent or queued with habitId
     * 7.
     */
    private final void handleNotificationIntent(Intent intent) {
        if (!intent.hasExtra("com.jalnenex.good_job.EXTRA_NOTIFICATION_ID")) {
            return;
        }
        int intExtra = intent.getIntExtra("com.jalnenex.good_job.EXTRA_NOTIFICATION_ID", -1);
        NotificationInfo notificationById = getNotificationStore().getNotificationById(intExtra);
        final Long habitId = notificationById != null ? notificationById.getHabitId() : null;
        // Analytics and the debug log run before the null check, so clicks whose notification is
        // no longer stored are still counted.
        FirebaseAnalytics.getInstance(getActivity().getApplicationContext()).logEvent("notificationClicked", null);
        AppUtilsKt.logDebug("NotificationsChannel onNewIntent habitId=" + habitId + " id=" + intExtra);
        if (habitId == null) {
            return;
        }
        runWhenChannelReady(new NotificationClickedCallback(habitId));
    }

    /**
     * Each event queues the same shared callback object, so repeated events before readiness
     * produce repeated Dart calls.
     */
    private final void notifyExactAlarmsUpdated() {
        runWhenChannelReady(ExactAlarmsUpdatedCallback.INSTANCE);
    }

    /**
     * The permission value is read when the action runs, not when it is queued. A later flush
     * therefore sends the state current at flush time.
     */
    private final void notifyPermissionUpdated() {
        runWhenChannelReady(new Function1() {
            @Override
            public Object invoke(Object obj) {
                sendPermissionUpdated((MethodChannel) obj);
                return Unit.INSTANCE;
            }

            public final void sendPermissionUpdated(MethodChannel methodChannel) {
                Intrinsics.checkNotNullParameter(methodChannel, "methodChannel");
                methodChannel.invokeMethod("onNotificationPermissionUpdated", MapsKt.mapOf(TuplesKt.to("hasPermission", Boolean.valueOf(NotificationsChannel.Companion.hasNotificationPermission(NotificationsChannel.Companion, NotificationsChannel.getHostContext(NotificationsChannel.this))))), new LoggingResultCallback("NotificationsChannel onNotificationPermissionUpdated"));
            }
        });
    }

    /**
     * On API 31 and later, opens the system screen for allowing exact alarms for this package. The
     * outcome comes back through onActivityResult with request code 17. Earlier versions only log
     * an error, and Dart receives no update.
     */
    private final void openExactAlarmsSettings() {
        if (Build.VERSION.SDK_INT >= 31) {
            Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.fromParts("package", getActivity().getPackageName(), null));
            getActivity().startActivityForResult(intent, 17);
        } else {
            AppUtilsKt.logError$default("openExactAlarmsSettings called in SDK_INT=" + Build.VERSION.SDK_INT, null, 2, null);
        }
    }

    /**
     * On API 26 and later, targets this app's notification settings through the package extra;
     * older versions use the intent built by the platform plugin's settings helper. Either way it
     * goes through settingsLauncher, so returning re-sends the permission state.
     */
    private final void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getActivity().getPackageName());
        } else {
            intent = app.channels.PlatformPlugin.settingsHelper.buildSettingsIntent(getActivity());
        }
        this.settingsLauncher.launch(intent);
    }

    /**
     * The runtime notification permission exists only from API 33. Below that it counts as granted
     * (see checkNotificationPermission), so a call here only logs an error.
     */
    private final void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
        } else {
            AppUtilsKt.logError$default("requestNotificationPermission called in SDK_INT=" + Build.VERSION.SDK_INT, null, 2, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 17, used by openExactAlarmsSettings, is handled. Result code and data
        // are ignored; Dart is only told that the capability may have changed.
        if (requestCode == 17) {
            notifyExactAlarmsUpdated();
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        // Once the field is null, later events queue in pendingCallbacks until a new engine's Dart
        // side reports onChannelReady.
        this.channel = null;
        super.cleanUpFlutterEngine(flutterEngine);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        Companion.setUpChannel(getActivity(), flutterEngine.getDartExecutor(), new Function1() {
            @Override
            public Object invoke(Object obj) {
                flushPendingCallbacks((MethodChannel) obj);
                return Unit.INSTANCE;
            }

            // Runs queued actions in FIFO order and stores the channel only after the queue is
            // empty, so a new event cannot skip ahead of older ones. An event raised during the
            // flush finds the channel still null and is drained in the same loop. If the plugin is
            // not active, nothing runs and the channel stays unset, so events keep queueing.
            public final void flushPendingCallbacks(MethodChannel channel) {
                ArrayDeque queue;
                Intrinsics.checkNotNullParameter(channel, "channel");
                if (NotificationsChannel.this.isActive()) {
                    while (true) {
                        queue = NotificationsChannel.this.pendingCallbacks;
                        Function1 callback = (Function1) queue.removeFirstOrNull();
                        if (callback == null) {
                            NotificationsChannel.this.channel = channel;
                            return;
                        }
                        callback.invoke(channel);
                    }
                }
            }
        }, new Companion.Callbacks() {
            @Override
            public void onOpenNotificationSettings() {
                NotificationsChannel.setUpChannel$callOpenNotificationSettings(NotificationsChannel.this);
            }

            @Override
            public void onRequestNotificationPermission() {
                NotificationsChannel.setUpChannel$callRequestNotificationPermission(NotificationsChannel.this);
            }

            @Override
            public void onOpenExactAlarmsSettings() {
                NotificationsChannel.setUpChannel$callOpenExactAlarmsSettings(NotificationsChannel.this);
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        handleNotificationIntent(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        RepositoryProvider.INSTANCE.getCallbacks().getCallbacks().add(this.onCanScheduleListener);
        if (bundle == null) {
            Intent intent = getActivity().getIntent();
            Intrinsics.checkNotNullExpressionValue(intent, "activity.intent");
            handleNotificationIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        // Removes the exact object added in onCreate, so the shared callback list no longer refers
        // to this plugin.
        RepositoryProvider.INSTANCE.getCallbacks().getCallbacks().remove(this.onCanScheduleListener);
    }

    /**
     * Holds the channel setup and its handler, which need only a context, a messenger and
     * callbacks, plus the permission check shared by the handler and instances.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The database and repository are fetched once per setup and captured by the handler, so
         * every incoming call reuses them. The channel name must match the one the Dart side uses.
         */
        public final void setUpChannel(Context context, BinaryMessenger binaryMessenger, final Function1<? super MethodChannel, Unit> onChannelReady, final Callbacks callbacks) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(binaryMessenger, "binaryMessenger");
            Intrinsics.checkNotNullParameter(onChannelReady, "onChannelReady");
            Intrinsics.checkNotNullParameter(callbacks, "callbacks");
            final AppDatabase database = RepositoryProvider.INSTANCE.getDatabase(context);
            final NotificationRepository repository = RepositoryProvider.INSTANCE.getRepository(context);
            MethodChannel channel = new MethodChannel(binaryMessenger, "app.channel.remind_notifications");
            channel.setMethodCallHandler((call, result) -> NotificationsChannel.Companion.setUpChannel$lambda$0(onChannelReady, channel, database, repository, callbacks, context, call, result));
        }

        /**
         * Dispatches one Dart call by method name. The hashCode switch narrows the candidates and
         * equals confirms the name, so any name that matches no case ends in notImplemented.
         * Required arguments are checked non-null and cast, so a missing or wrongly typed argument
         * throws instead of returning a normal result.
         */
        private static final void setUpChannel$lambda$0(Function1 onChannelReady, MethodChannel channelNotifications, AppDatabase notificationsHelper, NotificationRepository notificationStore, Callbacks callbacks, Context context, MethodCall call, MethodChannel.Result result) {
            Intrinsics.checkNotNullParameter(onChannelReady, "$onChannelReady");
            Intrinsics.checkNotNullParameter(channelNotifications, "$channelNotifications");
            Intrinsics.checkNotNullParameter(notificationsHelper, "$notificationsHelper");
            Intrinsics.checkNotNullParameter(notificationStore, "$notificationStore");
            Intrinsics.checkNotNullParameter(callbacks, "$callbacks");
            Intrinsics.checkNotNullParameter(context, "$context");
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(result, "result");
            String method = call.method;
            if (method == null) {
                result.notImplemented();
                return;
            }
            NotificationInfo notificationInfo = null;
            switch (method.hashCode()) {
                case -2083103814:
                    if (method.equals("showTestNotification")) {
                        // Reuses the id of the first stored notification for this habit, so the
                        // test replaces it; with no match, a random int id is used. The test
                        // notification gets periodDays 1 and zero start, offset and minute.
                        Object habitIdArg = call.argument("habitId");
                        Intrinsics.checkNotNull(habitIdArg);
                        // Dart integers can arrive as Integer or Long, so they are read as Number
                        // and narrowed with longValue or intValue.
                        long longValue = ((Number) habitIdArg).longValue();
                        Iterator it = notificationStore.getNotifications().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Object next = it.next();
                            if (((NotificationInfo) next).getHabitId() == longValue) {
                                notificationInfo = (NotificationInfo) next;
                                break;
                            }
                        }
                        NotificationInfo existing = notificationInfo;
                        int id = existing != null ? existing.getId() : Random.Default.nextInt();
                        Object contentTitleArg = call.argument("contentTitle");
                        Intrinsics.checkNotNull(contentTitleArg);
                        NotificationBroadcastReceiver.Companion.showNotification(context, new NotificationInfo(id, longValue, (String) contentTitleArg, 1, 0, 0, 0));
                        result.success(null);
                        return;
                    }
                    break;
                case -997927750:
                    if (method.equals("openExactAlarmsSettings")) {
                        // Replies with success at once; the real outcome reaches Dart later as
                        // onCanScheduleExactAlarmsUpdated.
                        callbacks.onOpenExactAlarmsSettings();
                        result.success(null);
                        return;
                    }
                    break;
                case -878759852:
                    if (method.equals("hasNotificationPermission")) {
                        // Answers true below API 33 whatever the settings; see
                        // checkNotificationPermission.
                        result.success(Boolean.valueOf(NotificationsChannel.Companion.checkNotificationPermission(context)));
                        return;
                    }
                    break;
                case -323223119:
                    if (method.equals("setDarkTheme")) {
                        AppUtilsKt.logDebug("NotificationsChannel setDarkTheme " + call.arguments);
                        Object isDarkArg = call.argument("isDark");
                        Intrinsics.checkNotNull(isDarkArg);
                        // Both theme setters store the value in the repository first and then
                        // refresh the app theme, so the refresh sees the new value.
                        notificationStore.setDarkTheme(((Boolean) isDarkArg).booleanValue());
                        App.Companion.refreshTheme();
                        result.success(null);
                        return;
                    }
                    break;
                case 457367448:
                    if (method.equals("openNotificationSettings")) {
                        callbacks.onOpenNotificationSettings();
                        result.success(null);
                        return;
                    }
                    break;
                case 710681733:
                    if (method.equals("cancelNotification")) {
                        AppUtilsKt.logDebug("NotificationsChannel cancelNotification " + call.arguments);
                        Object idArg = call.argument("id");
                        Intrinsics.checkNotNull(idArg);
                        notificationsHelper.cancelNotification(((Number) idArg).intValue());
                        result.success(null);
                        return;
                    }
                    break;
                case 827196186:
                    if (method.equals("canScheduleExactAlarms")) {
                        result.success(Boolean.valueOf(notificationsHelper.canScheduleExactAlarms()));
                        return;
                    }
                    break;
                case 898416560:
                    if (method.equals("setRepeatingNotification")) {
                        AppUtilsKt.logDebug("NotificationsChannel setRepeatingNotification " + call.arguments);
                        // All seven arguments are required and go to NotificationInfo in the order
                        // id, habitId, contentTitle, periodDays, periodStartDateInt,
                        // periodOffsetDays, minuteInDay.
                        Object idArg = call.argument("id");
                        Intrinsics.checkNotNull(idArg);
                        int intValue = ((Number) idArg).intValue();
                        Object habitIdArg = call.argument("habitId");
                        Intrinsics.checkNotNull(habitIdArg);
                        long longValue2 = ((Number) habitIdArg).longValue();
                        Object contentTitleArg = call.argument("contentTitle");
                        Intrinsics.checkNotNull(contentTitleArg);
                        String contentTitle = (String) contentTitleArg;
                        Object periodDaysArg = call.argument("periodDays");
                        Intrinsics.checkNotNull(periodDaysArg);
                        int intValue2 = ((Number) periodDaysArg).intValue();
                        Object periodStartDateIntArg = call.argument("periodStartDateInt");
                        Intrinsics.checkNotNull(periodStartDateIntArg);
                        int intValue3 = ((Number) periodStartDateIntArg).intValue();
                        Object periodOffsetDaysArg = call.argument("periodOffsetDays");
                        Intrinsics.checkNotNull(periodOffsetDaysArg);
                        int intValue4 = ((Number) periodOffsetDaysArg).intValue();
                        Object minuteInDayArg = call.argument("minuteInDay");
                        Intrinsics.checkNotNull(minuteInDayArg);
                        notificationsHelper.setRepeatingNotification(new NotificationInfo(intValue, longValue2, contentTitle, intValue2, intValue3, intValue4, ((Number) minuteInDayArg).intValue()));
                        result.success(null);
                        return;
                    }
                    break;
                case 1688380513:
                    if (method.equals("onHabitWithNotificationSaved")) {
                        // Asks for permission only when it is missing. The call itself succeeds at
                        // once, and the answer arrives later as onNotificationPermissionUpdated.
                        if (!NotificationsChannel.Companion.checkNotificationPermission(context)) {
                            callbacks.onRequestNotificationPermission();
                        }
                        result.success(null);
                        return;
                    }
                    break;
                case 1873715679:
                    if (method.equals("onChannelReady")) {
                        // Queued events are flushed through onChannelReady before the success
                        // reply is sent.
                        onChannelReady.invoke(channelNotifications);
                        result.success(null);
                        return;
                    }
                    break;
                case 1884685438:
                    if (method.equals("cancelAllShownNotifications")) {
                        notificationsHelper.cancelAllShownNotifications();
                        result.success(null);
                        return;
                    }
                    break;
                case 1903583069:
                    if (method.equals("setNotificationsColor")) {
                        AppUtilsKt.logDebug("NotificationsChannel setNotificationsColor " + call.arguments);
                        Object colorArg = call.argument("color");
                        Intrinsics.checkNotNull(colorArg);
                        notificationStore.setNotificationColor(((Number) colorArg).intValue());
                        App.Companion.refreshTheme();
                        result.success(null);
                        return;
                    }
                    break;
            }
            // Reached for any name without a matching case, including a name whose hash matched
            // but whose equals check failed.
            result.notImplemented();
        }

        /**
         * Below API 33 notifications need no runtime permission, so this returns true. From API 33
         * on, it reflects the POST_NOTIFICATIONS grant.
         */
        private final boolean checkNotificationPermission(Context context) {
            return Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Static accessor for the private check, used by the permission callback in the enclosing
         * class.
         */
        public static final boolean hasNotificationPermission(Companion companion, Context context) {
            return companion.checkNotificationPermission(context);
        }

        /**
         * Implemented by NotificationsChannel so that the static handler can start activity-bound
         * actions without holding the plugin itself.
         */
        public interface Callbacks {
            void onOpenExactAlarmsSettings();

            void onOpenNotificationSettings();

            void onRequestNotificationPermission();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
