package app.channels;

import G2.q_2;

import app.util.AppUtilsKt;

import Z1.k_2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.ActivityPlugin;

/**
 * Forwards new_habit view links to Dart, queuing them until Dart reports its channel is ready.
 */
public final class NewHabitPlugin extends ActivityPlugin {
    private k_2 methodChannel;
    private final List<String> pendingHabits = new ArrayList<>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        k_2 methodChannel = new k_2(flutterEngine.j(), "app.channel.new_habit");
        methodChannel.e(
                (Z1.j_2 call, k_2.d_2 result) -> {
                    if (q_2.a(call.a, "onChannelReady")) {
                        AppUtilsKt.logDebug("channelNewHabit onChannelReady");
                        // The channel is kept only while attached, but queued habits are flushed
                        // either way.
                        if (isAttached()) {
                            this.methodChannel = methodChannel;
                        }
                        for (String newHabit : pendingHabits) {
                            sendNewHabit(methodChannel, newHabit);
                        }
                        // Cleared after the loop so habits are not resent when the channel is
                        // ready again.
                        pendingHabits.clear();
                        result.a(null);
                    } else {
                        result.c();
                    }
                });
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        methodChannel = null;
        super.cleanUpFlutterEngine(flutterEngine);
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        handleViewIntent(newIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation so the launch intent is not handled twice after a configuration
        // change.
        if (savedInstanceState == null) {
            handleViewIntent(getActivity().getIntent());
        }
    }

    private void handleViewIntent(Intent intent) {
        if (!Intent.ACTION_VIEW.equals(intent.getAction())) return;
        Uri uri = intent.getData();
        if (uri == null) return;
        String path = uri.getPath();
        AppUtilsKt.logDebug("channelNewHabit " + path + " " + uri.getQueryParameterNames());
        if (q_2.a(path, "/new_habit")) {
            String name = uri.getQueryParameter("name");
            // A link with no name still creates a habit, with an empty name.
            if (name == null) name = "";
            if (methodChannel != null) {
                sendNewHabit(methodChannel, name);
            } else {
                pendingHabits.add(name);
            }
        }
    }

    private void sendNewHabit(k_2 methodChannel, String name) {
        Map<String, Object> habit = new HashMap<>();
        if (name != null) {
            habit.put("name", name);
        }
        AppUtilsKt.logDebug("channelNewHabit newHabit " + habit);
        methodChannel.c("newHabit", habit);
    }
}
