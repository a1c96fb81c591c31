// Stand-in for Flutter's callback lookup (a host program, not rebuilt). The Dart side registers an
// entry point and gets its handle, as Dart's PluginUtilities.getCallbackHandle does; the entry
// point runs against the executor that executes it.
package io.flutter.view;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class FlutterCallbackInformation {
    private static final Map<Long, FlutterCallbackInformation> callbacks = new HashMap<>();

    private final Consumer<DartExecutor> entryPoint;

    private FlutterCallbackInformation(Consumer<DartExecutor> entryPoint) {
        this.entryPoint = entryPoint;
    }

    /** Dart side: registers an entry point and answers its handle. */
    public static synchronized long registerCallback(Consumer<DartExecutor> entryPoint) {
        long handle = callbacks.size() + 1L;
        callbacks.put(handle, new FlutterCallbackInformation(entryPoint));
        return handle;
    }

    public static synchronized FlutterCallbackInformation lookupCallbackInformation(long handle) {
        return callbacks.get(handle);
    }

    public void run(DartExecutor executor) {
        entryPoint.accept(executor);
    }
}
