/*
 * Creates a channel handler that reaches Dart while no UI engine runs, by starting a headless
 * FlutterEngine on the callback handle saved in BgChannelDataStorage. The first subscribe starts
 * the engine. Subscribers wait in a list until Dart calls "initialized" on the bg_channel, and
 * then every one of them receives the same FgChannel. Dart also reports trackHabitConsumed with
 * the token that trackHabit sent, and that token is then unregistered from the app storage.
 */
package data;

import android.content.Context;

import app.channels.FgChannel;
import app.util.AppUtilsKt;
import app.util.ChannelHandler;

import com.jalnenex.good_job.App;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * Builds the background channel graph, used while no UI engine runs: a Flutter engine that runs
 * the Dart callback whose handle the UI saved.
 */
public final class ChannelHandlerFactory {

    private final BgChannelDataStorage storage;

    public ChannelHandlerFactory(BgChannelDataStorage storage) {
        this.storage = storage;
    }

    /**
     * Null while no handle is stored.
     */
    public ChannelHandler create(Context context) {
        Long handle = storage.getBgMainHandle();
        // Callers must handle null, which means no background channel can exist until the UI has
        // saved a handle.
        if (handle == null) {
            return null;
        }
        return new BgChannelHandler(context, handle);
    }

    /**
     * Starts the engine on the first subscribe and queues subscribers until its Dart side calls
     * initialized.
     */
    private static final class BgChannelHandler implements ChannelHandler {
        private final Context context;
        private final long handle;
        private final List<Function1> pending = new ArrayList<>();
        private FlutterEngine engine;
        private FgChannel channel;

        BgChannelHandler(Context context, long handle) {
            this.context = context;
            this.handle = handle;
        }

        @Override
        public void subscribe(Function1 onReady) {
            // After "initialized", subscribers are answered at once with the existing channel.
            if (channel != null) {
                onReady.invoke(channel);
                return;
            }
            pending.add(onReady);
            // If the callback lookup fails, engine stays null. Each later subscribe then tries the
            // lookup again, and all callbacks stay pending.
            if (engine == null) {
                startEngine();
            }
        }

        private void startEngine() {
            FlutterCallbackInformation callback = FlutterCallbackInformation.lookupCallbackInformation(handle);
            if (callback == null) {
                AppUtilsKt.logError$default("BgChannel no callback for handle " + handle, null, 2, null);
                return;
            }
            engine = new FlutterEngine(context);
            MethodChannel methodChannel = new MethodChannel(engine.getDartExecutor(), "app.channel.bg_channel");
            methodChannel.setMethodCallHandler((call, result) -> {
                AppUtilsKt.logDebug("BgChannel " + call.method + " " + call.arguments);
                if ("initialized".equals(call.method)) {
                    // The FgChannel wraps this same MethodChannel, so store calls go to the
                    // background Dart code.
                    channel = new FgChannel(methodChannel);
                    for (Function1 onReady : pending) {
                        onReady.invoke(channel);
                    }
                    // Cleared so that no subscriber is called twice. Later subscribers take the
                    // early return in subscribe.
                    pending.clear();
                    result.success(null);
                } else if ("trackHabitConsumed".equals(call.method)) {
                    // The call must carry a token argument.
                    String token = Objects.requireNonNull(call.argument("token"));
                    App.Companion.getStorage().unregister(token);
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            });
            String bundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath();
            // Runs the saved Dart callback from the app's own bundle. The channel handler above is
            // registered before this, so it is in place when Dart calls "initialized".
            engine.getDartExecutor().executeDartCallback(new DartExecutor.DartCallback(context.getAssets(), bundlePath, callback));
        }
    }
}
