/*
 * Carries the habit id of a clicked notification. When run with a MethodChannel, it sends
 * onNotificationClicked to Dart with a one-entry map holding that id under "habitId" and logs the
 * reply. NotificationsChannel creates it only for a non-null id and runs it at once or queues it.
 */
package com.jalnenex.good_job.notifications;

import kotlin.collections.MapsKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.TuplesKt;
import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.LoggingResultCallback;

final class NotificationClickedCallback extends Lambda implements Function1 {
    final Long habitId;

    NotificationClickedCallback(Long habitId) {
        super(1);
        this.habitId = habitId;
    }

    @Override
    public Object invoke(Object obj) {
        invoke((MethodChannel) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(MethodChannel methodChannel) {
        Intrinsics.checkNotNullParameter(methodChannel, "methodChannel");
        methodChannel.invokeMethod("onNotificationClicked", MapsKt.mapOf(TuplesKt.to("habitId", habitId)),
                new LoggingResultCallback("NotificationsChannel onNotificationClicked"));
    }
}
