/*
 * A singleton zero-argument Kotlin function that returns App.Companion.getGraph() each time it is
 * invoked, so the channel gets the graph later rather than at construction.
 */
package com.jalnenex.good_job;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.util.ChannelHandler;

final class GraphSupplier extends Lambda implements Function0 {

    public static final GraphSupplier INSTANCE = new GraphSupplier();

    GraphSupplier() {
        super(0);
    }

    @Override
    public final ChannelHandler invoke() {
        return App.Companion.getGraph();
    }
}
