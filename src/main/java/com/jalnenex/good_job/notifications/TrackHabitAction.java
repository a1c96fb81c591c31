package com.jalnenex.good_job.notifications;

import F2.l_2;

import G2.q_2;
import G2.r_2;

import data.WidgetItemStore;

import v2.E_2;

/**
 * Callback for the graph that marks one habit tracked, tagged with the request id used to find the
 * waiting finisher.
 */
final class TrackHabitAction extends r_2 implements l_2 {
    final long habitId;
    final String requestId;

    @Override
    public Object m(Object wi) {
        trackHabit((WidgetItemStore) wi);
        return E_2.a;
    }

    public final void trackHabit(WidgetItemStore it) {
        q_2.e(it, "it");
        // The requestId is passed along so the store can report completion for this exact
        // notification tap.
        it.trackHabit(this.habitId, this.requestId);
    }

    TrackHabitAction(long j, String str) {
        super(1);
        this.habitId = j;
        this.requestId = str;
    }
}
