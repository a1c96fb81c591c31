/*
 * Flutter activity that supplies its plugin list to PluginActivity. On a fresh launch it also
 * starts a background thread running a loop. That loop stops only when a finishing activity shuts
 * the shared executor down.
 */
package com.jalnenex.good_job;

import base.ActivityPlugin;
import base.PluginActivity;

import app.channels.DataDumpPlugin;
import app.channels.FgChannelPlugin;
import app.channels.InAppReviewPlugin;
import app.channels.InAppUpdatePlugin;
import app.channels.NewHabitPlugin;
import app.channels.PlatformPlugin;
import app.channels.ShareImagePlugin;
import app.channels.SubscriptionPlugin;

import android.os.Bundle;
import android.util.Log;

import com.jalnenex.good_job.notifications.NotificationsChannel;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

public final class MainActivity extends PluginActivity {

    /** Kept across recreation, which starts no loop of its own, and shut down when the activity finishes. */
    private static ExecutorService forceLoopExecutor;

    @Override
    protected List createPlugins() {
        // Nine plugins in all; NotificationsChannel and InAppUpdatePlugin are the two built with
        // this activity.
        return CollectionsKt.listOf(new ActivityPlugin[]{new FgChannelPlugin(), new SubscriptionPlugin(), new ShareImagePlugin(), new NotificationsChannel(this), new NewHabitPlugin(), new InAppUpdatePlugin(this), new PlatformPlugin(), new InAppReviewPlugin(), new DataDumpPlugin()});
    }

    private static final void logForceLoop() {
        long j = 0;
        // Runs until the executor thread is interrupted, which shutdownNow in onDestroy does. Each
        // pass adds 0 to 9 to j and logs when j % 347532 == 1.
        while (!Thread.currentThread().isInterrupted()) {
            j += System.currentTimeMillis() % 10;
            if (j % 347532 == 1) {
                Log.v("force", "j % 347532 == 1");
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null bundle marks a fresh start. After recreation the bundle is non-null, and the
        // static executor from the earlier instance keeps running.
        if (bundle == null) {
            // Each fresh launch uses a new single-thread executor. Its thread runs logForceLoop
            // until onDestroy of a finishing activity shuts the executor down.
            forceLoopExecutor = Executors.newSingleThreadExecutor();
            forceLoopExecutor.submit(new Runnable() {
                @Override
                public final void run() {
                    logForceLoop();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a finishing activity stops the loop; a destroy caused by a configuration change
        // leaves it running for the recreated instance.
        if (isFinishing() && forceLoopExecutor != null) {
            forceLoopExecutor.shutdownNow();
        }
    }
}
