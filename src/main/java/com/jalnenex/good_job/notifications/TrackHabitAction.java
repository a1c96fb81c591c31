/*
 * Kotlin one-argument function that records a habit as tracked: given a WidgetItemStore, it calls
 * trackHabit with the habit id and request id captured at construction.
 */
package com.jalnenex.good_job.notifications;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import data.WidgetItemStore;

import kotlin.Unit;

final class TrackHabitAction extends Lambda implements Function1 {
    final long habitId;
    final String requestId;

    @Override
    public Object invoke(Object wi) {
        // An argument that is not a WidgetItemStore fails this cast, and a null argument fails the
        // check in trackHabit.
        trackHabit((WidgetItemStore) wi);
        return Unit.INSTANCE;
    }

    public final void trackHabit(WidgetItemStore it) {
        Intrinsics.checkNotNullParameter(it, "it");
        it.trackHabit(this.habitId, this.requestId);
    }

    TrackHabitAction(long habitId, String requestId) {
        super(1);
        this.habitId = habitId;
        this.requestId = requestId;
    }
}
