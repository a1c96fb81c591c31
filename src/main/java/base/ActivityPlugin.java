package base;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A part of the host activity: PluginActivity hands it the activity and forwards its lifecycle
 * and engine hooks, which do nothing until a plugin overrides them.
 */
public abstract class ActivityPlugin {

    /**
     * Null until PluginActivity attaches the plugin, which happens before super.onCreate.
     */
    private PluginActivity activity;
    private boolean active;

    public final PluginActivity getActivity() {
        return activity;
    }

    /**
     * True from the activity's onCreate until its onDestroy.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Package-private, so only PluginActivity sets these fields.
     */
    final void attach(PluginActivity activity) {
        this.activity = activity;
        this.active = true;
    }

    final void detach() {
        // Only the flag is cleared; getActivity still returns the activity after detach.
        this.active = false;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }
}
