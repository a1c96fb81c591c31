/*
 * Serves "openAppDetailsSettings" on "app.channel.platform". It opens the system app-details
 * settings screen for this package and replies success(null); other methods get notImplemented.
 * The nested AppSettings builds the intent from a context, and the plugin reaches it through the
 * shared settingsHelper instance.
 */
package app.channels;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.FlutterEngine;

import base.ActivityPlugin;

public final class PlatformPlugin extends ActivityPlugin {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.platform");
        methodChannel.setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    if (Intrinsics.areEqual(call.method, "openAppDetailsSettings")) {
                        // The same getActivity() result supplies both the package name and the
                        // context used to start the screen.
                        Intent makeIntent = settingsHelper.buildSettingsIntent(getActivity());
                        getActivity().startActivity(makeIntent);
                        // Replies as soon as the settings screen is started, without waiting for
                        // the user to return.
                        result.success(null);
                    } else {
                        result.notImplemented();
                    }
                });
    }

    public static final class AppSettings {
        private AppSettings() {}

        public final Intent buildSettingsIntent(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Builds an opaque URI of the form package:<package name>, with no fragment, for
            // example package:org.sample for a package named org.sample.
            Uri parts = Uri.fromParts("package", context.getPackageName(), null);
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(parts);
            return settingsIntent;
        }

    }

    /**
     * Holds no state, so a single shared instance serves every call.
     */
    public static final AppSettings settingsHelper = new AppSettings();
}
