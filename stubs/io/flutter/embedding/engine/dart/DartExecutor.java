// Stand-in for the Flutter engine's Dart executor (a host program, not rebuilt). Calls pass Java
// objects, with no codec. The Dart side is played through it: setDartHandler answers native calls
// to Dart on a channel, invokeNative calls the native handler of a channel, and
// executeDartCallback runs the Dart entry point registered for a callback handle.
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        register(nativeHandlers, channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        // The reply comes before this returns, while the engine answers later on the platform
        // thread.
        dispatch(dartHandlers.get(channel), call, result);
    }

    /** Dart side: answers the calls that native code makes on the channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        register(dartHandlers, channel, handler);
    }

    /** Dart side: calls the native handler of the channel. */
    public void invokeNative(String channel, String method, Object arguments, MethodChannel.Result result) {
        dispatch(nativeHandlers.get(channel), new MethodCall(method, arguments), result);
    }

    public void executeDartCallback(DartCallback dartCallback) {
        // The entry point runs at once on the calling thread, while the engine starts a Dart
        // isolate for it.
        dartCallback.callbackInformation.run(this);
    }

    public void clear() {
        nativeHandlers.clear();
        dartHandlers.clear();
    }

    private static void register(Map<String, MethodChannel.MethodCallHandler> handlers, String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    // A channel with no handler on the other side answers notImplemented, as a missing plugin does,
    // and a handler that throws answers an error, as the engine's channel does.
    private static void dispatch(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result result) {
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackInformation;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle, FlutterCallbackInformation callbackInformation) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackInformation = callbackInformation;
        }
    }
}
