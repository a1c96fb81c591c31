/*
 * Zero-argument function reference bound to one NotificationsChannel receiver. Invoking it
 * forwards to that channel's exact-alarm dispatch, which sends the Dart event or queues it.
 * NotificationsChannel adds one instance to the RepositoryProvider callback list in onCreate and
 * removes it in onDestroy.
 */
package com.jalnenex.good_job.notifications;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.FunctionReferenceImpl;

final class ExactAlarmsUpdatedReference extends FunctionReferenceImpl implements Function0 {
    ExactAlarmsUpdatedReference(Object obj) {
        super(0, obj, NotificationsChannel.class, "onCanScheduleExactAlarmsUpdated", "onCanScheduleExactAlarmsUpdated()V", 0);
    }

    @Override
    public Object invoke() {
        dispatch();
        return Unit.INSTANCE;
    }

    public final void dispatch() {
        NotificationsChannel.onCanScheduleExactAlarms$dispatchExactAlarmsUpdated((NotificationsChannel) this.receiver);
    }
}
