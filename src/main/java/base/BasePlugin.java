package base;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A plugin that lives with the engine: attached when the engine is configured, detached when it is
 * cleaned up.
 */
public abstract class BasePlugin extends ActivityPlugin {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // Subclasses override onAttachedToEngine and onDetachedFromEngine. If a subclass overrides
        // this method without calling super, onAttachedToEngine is never called.
        onAttachedToEngine(flutterEngine);
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        onDetachedFromEngine(flutterEngine);
    }

    public void onAttachedToEngine(@NonNull FlutterEngine flutterEngine) {
    }

    public void onDetachedFromEngine(@NonNull FlutterEngine flutterEngine) {
    }
}
