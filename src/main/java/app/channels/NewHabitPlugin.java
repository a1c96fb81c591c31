/*
 * Turns ACTION_VIEW links with path /new_habit into "newHabit" calls on "app.channel.new_habit",
 * sending the link's name query parameter in a map. Links that arrive while methodChannel is null
 * are queued in pendingHabits. The queue is flushed in arrival order when Dart sends
 * onChannelReady. cleanUpFlutterEngine clears methodChannel, so later links queue again until the
 * next onChannelReady.
 */
package app.channels;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtilsKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.ActivityPlugin;

public final class NewHabitPlugin extends ActivityPlugin {
    private MethodChannel methodChannel;
    private final List<String> pendingHabits = new ArrayList<>();

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.new_habit");
        methodChannel.setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    if (Intrinsics.areEqual(call.method, "onChannelReady")) {
                        AppUtilsKt.logDebug("channelNewHabit onChannelReady");
                        // The channel is stored only when isActive() is true. The queued names
                        // below are flushed through the local channel either way.
                        if (isActive()) {
                            this.methodChannel = methodChannel;
                        }
                        for (String newHabit : pendingHabits) {
                            sendNewHabit(methodChannel, newHabit);
                        }
                        // Cleared after the flush so names are not sent twice on a later
                        // onChannelReady.
                        pendingHabits.clear();
                        result.success(null);
                    } else {
                        result.notImplemented();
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
        // A non-null bundle means the activity is being recreated. Skipping the launch intent then
        // keeps the same link from adding a habit a second time.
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
        if (Intrinsics.areEqual(path, "/new_habit")) {
            String name = uri.getQueryParameter("name");
            // A link without a name still sends a habit, with the empty string as its name.
            if (name == null) name = "";
            if (methodChannel != null) {
                sendNewHabit(methodChannel, name);
            } else {
                pendingHabits.add(name);
            }
        }
    }

    private void sendNewHabit(MethodChannel methodChannel, String name) {
        Map<String, Object> habit = new HashMap<>();
        // Both callers pass a non-null name, so the map always carries the "name" key.
        if (name != null) {
            habit.put("name", name);
        }
        AppUtilsKt.logDebug("channelNewHabit newHabit " + habit);
        methodChannel.invokeMethod("newHabit", habit);
    }
}
