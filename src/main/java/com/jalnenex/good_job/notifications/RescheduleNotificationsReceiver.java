/*
 * Broadcast receiver that calls rescheduleAll on RepositoryProvider's database for every broadcast
 * it gets. It also runs all registered callbacks when the action reports an exact-alarm permission
 * state change.
 */
package com.jalnenex.good_job.notifications;

import kotlin.jvm.internal.Intrinsics;

import app.notifications.RepositoryProvider;

import app.util.AppUtilsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RescheduleNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        AppUtilsKt.logDebug("RescheduleNotificationsReceiver onReceive " + intent.getAction());
        RepositoryProvider repositoryProvider = RepositoryProvider.INSTANCE;
        repositoryProvider.getDatabase(context).rescheduleAll();
        // areEqual accepts a null action, in which case the callbacks are simply skipped.
        if (Intrinsics.areEqual(intent.getAction(), "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED")) {
            repositoryProvider.getCallbacks().runAll();
        }
    }
}
