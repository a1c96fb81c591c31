/*
 * Tells the Dart side, over the MethodChannel it is given, that the app's ability to schedule
 * exact alarms may have changed. It sends no arguments and only logs the reply, so one shared
 * INSTANCE serves every event.
 */
package com.jalnenex.good_job.notifications;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.LoggingResultCallback;

final class ExactAlarmsUpdatedCallback extends Lambda implements Function1 {
    public static final ExactAlarmsUpdatedCallback INSTANCE = new ExactAlarmsUpdatedCallback();

    ExactAlarmsUpdatedCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        // Untyped entry point used when the callback is held as a plain Function1, as in the
        // pending queue; it casts the argument and returns Unit.
        invoke((MethodChannel) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(MethodChannel methodChannel) {
        Intrinsics.checkNotNullParameter(methodChannel, "methodChannel");
        methodChannel.invokeMethod("onCanScheduleExactAlarmsUpdated", null,
                new LoggingResultCallback("NotificationsChannel onCanScheduleExactAlarmsUpdated"));
    }
}
