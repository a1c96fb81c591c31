/*
 * Base Flutter activity that owns a list of ActivityPlugin and forwards each lifecycle and engine
 * callback to them in list order. Plugins are attached before super.onCreate and detached right
 * after their own onDestroy. Engine cleanup calls the plugins before super, the reverse of
 * configureFlutterEngine, where super runs first.
 */
package base;

import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;

/**
 * Flutter activity that creates its plugins and forwards its lifecycle and engine hooks to each,
 * in list order.
 */
public abstract class PluginActivity extends FlutterFragmentActivity {

    private List<ActivityPlugin> plugins;

    /**
     * Called once in each onCreate. Every element must be an ActivityPlugin, because the loops
     * below iterate the list with that type.
     */
    protected abstract List createPlugins();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, which configures the engine, and while the activity can
        // still register for activity results.
        plugins = createPlugins();
        for (ActivityPlugin plugin : plugins) {
            plugin.attach(this);
        }
        super.onCreate(savedInstanceState);
        for (ActivityPlugin plugin : plugins) {
            plugin.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (ActivityPlugin plugin : plugins) {
            plugin.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityPlugin plugin : plugins) {
            plugin.onResume();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityPlugin plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityPlugin plugin : plugins) {
            plugin.onDestroy();
            // Detached only after onDestroy, so isActive still reads true inside a plugin's
            // onDestroy.
            plugin.detach();
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        for (ActivityPlugin plugin : plugins) {
            plugin.configureFlutterEngine(flutterEngine);
        }
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // The plugins must already exist here. They are created in onCreate before super.onCreate,
        // which configures the engine.
        for (ActivityPlugin plugin : plugins) {
            plugin.cleanUpFlutterEngine(flutterEngine);
        }
        super.cleanUpFlutterEngine(flutterEngine);
    }
}
