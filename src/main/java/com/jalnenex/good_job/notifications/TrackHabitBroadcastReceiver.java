/*
 * Handles the track action on a habit notification by cancelling the notification, logging
 * analytics events and marking the habit tracked through the shared ChannelHandler graph. When no
 * graph is available, it opens MainActivity instead. Otherwise goAsync keeps the broadcast alive,
 * and a finisher is registered in App's ListenerRegistry under a random request id. A
 * TrackHabitAction carrying the same id is then subscribed to the graph. The finisher logs
 * "consumed" and ends the pending result.
 */
package com.jalnenex.good_job.notifications;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.AppUtilsKt;
import app.util.ChannelHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnenex.good_job.App;
import com.jalnenex.good_job.MainActivity;

import java.util.UUID;

import kotlin.Unit;

public final class TrackHabitBroadcastReceiver extends BroadcastReceiver {

    public static final Companion Companion = new Companion(null);
    /**
     * Assigned at the start of each onReceive; logNotificationAction throws if it is called before
     * that.
     */
    private FirebaseAnalytics analytics;

    /**
     * Static bridge that lets the local PendingResultFinisher class reach the private
     * logNotificationAction.
     */
    public static final void access$sendTrackEvent(TrackHabitBroadcastReceiver trackHabitBroadcastReceiver, String str) {
        trackHabitBroadcastReceiver.logNotificationAction(str);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Missing extras default to -1, and that value is still passed on to cancel and to the
        // tracking action.
        int intExtra = intent.getIntExtra("com.jalnenex.good_job.EXTRA_NOTIFICATION_ID", -1);
        long longExtra = intent.getLongExtra("com.jalnenex.good_job.EXTRA_HABIT_ID", -1L);
        AppUtilsKt.logDebug("TrackHabitBroadcastReceiver onReceive notificationId=" + intExtra + " habitId=" + longExtra);
        NotificationManagerCompat.from(context).cancel(intExtra);
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(context)");
        // Must come before the first logNotificationAction call below, which reads this field.
        this.analytics = instance;
        logNotificationAction("clicked");
        App.Companion companion = App.Companion;
        ChannelHandler graph = companion.getGraph();
        // getGraph returns null only when no graph has been set and factory.create produced none.
        if (graph == null) {
            AppUtilsKt.logError$default("Can't track habit! Perform start activity.", null, 2, null);
            logNotificationAction("startActivity");
            Intent intent2 = new Intent(context, MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity
            // from a non-activity context.
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
            return;
        }
        // The same random id keys the finisher in the registry and is passed as requestId to
        // trackHabit.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        // goAsync keeps the broadcast active after onReceive returns, until pendingResult.finish
        // is called.
        final PendingResult pendingResult = goAsync();

        final class PendingResultFinisher extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                finishPendingResult();
                return Unit.INSTANCE;
            }

            public final void finishPendingResult() {
                AppUtilsKt.logDebug("pendingResult.finish()");
                TrackHabitBroadcastReceiver.access$sendTrackEvent(TrackHabitBroadcastReceiver.this, "consumed");
                pendingResult.finish();
            }

            PendingResultFinisher() {
                super(0);
            }
        }
        // Registered before subscribe, so the finisher is already in the registry before the
        // tracking action can run.
        companion.getStorage().register(uuid, new PendingResultFinisher());
        graph.subscribe(new TrackHabitAction(longExtra, uuid));
    }

    private final void logNotificationAction(String action) {
        FirebaseAnalytics firebaseAnalytics = this.analytics;
        if (firebaseAnalytics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("analytics");
            firebaseAnalytics = null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        Unit unit = Unit.INSTANCE;
        firebaseAnalytics.logEvent("notificationAction", bundle);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
