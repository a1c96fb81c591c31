package com.jalnenex.good_job;

import F2.a_2;

import G2.r_2;

import app.util.ChannelHandler;

/**
 * Zero-argument supplier of the channel graph, which delegates to App.Companion.getGraph on each
 * call.
 */
final class GraphSupplier extends r_2 implements a_2 {

    public static final GraphSupplier INSTANCE = new GraphSupplier();

    GraphSupplier() {
        super(0);
    }

    @Override
    public final ChannelHandler b() {
        return App.Companion.getGraph();
    }
}
