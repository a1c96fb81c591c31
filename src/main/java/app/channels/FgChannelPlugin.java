/*
 * Handles the Dart channel app.channel.fg_channel. On "initialized", and only while isActive() is
 * true, it wraps the channel in an FgChannel and installs a callback on App.Companion that runs
 * each received action against it. Detaching from the engine resets that callback to null. The
 * other calls forward to App.Companion to refresh widgets, unregister a token and save the
 * background entry handle.
 */
package app.channels;

import static app.util.AppUtilsKt.logDebug;

import androidx.annotation.NonNull;

import base.BasePlugin;

import com.jalnenex.good_job.App;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

import kotlin.jvm.functions.Function1;

public final class FgChannelPlugin extends BasePlugin {

    @Override
    public void onDetachedFromEngine(@NonNull FlutterEngine binding) {
        App.Companion.setComponentGraph(null);
        super.onDetachedFromEngine(binding);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterEngine flutterEngine) {
        super.onAttachedToEngine(flutterEngine);
        final MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.fg_channel");
        methodChannel.setMethodCallHandler((call, result) -> {
            logDebug("FgChannel " + call.method + " " + call.arguments);
            // A switch on a null String throws NullPointerException, so a null method name is
            // answered before the switch.
            if (call.method == null) {
                result.notImplemented();
                return;
            }
            switch (call.method) {
                case "initialized":
                    // When isActive() is false, the call still succeeds but no callback is
                    // installed.
                    if (isActive()) {
                        final FgChannel fg = new FgChannel(methodChannel);
                        App.Companion.setComponentGraph(action -> notifyAction(fg, action));
                    }
                    result.success(null);
                    break;
                case "updateHabitsListWidgets":
                    App.Companion.updateWidgets();
                    result.success(null);
                    break;
                case "trackHabitConsumed":
                    String token = Objects.requireNonNull(call.argument("token"));
                    App.Companion.getStorage().unregister(token);
                    result.success(null);
                    break;
                case "saveBgMainHandle":
                    // Flutter's standard codec sends small Dart ints as Integer and larger ones as
                    // Long, so the value is read as Number and widened. For example, 42 arrives as
                    // Integer and becomes 42L.
                    long handle = ((Number) Objects.requireNonNull(call.argument("bgMainHandle"))).longValue();
                    App.Companion.getBgChannelDataStorage().saveBgMainHandle(handle);
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        });
    }

    /**
     * Because the action is a raw Function1, this call is unchecked. The action receives the
     * FgChannel built for the engine current at "initialized".
     */
    private static void notifyAction(@NonNull FgChannel fg, @NonNull Function1 action) {
        action.invoke(fg);
    }
}
