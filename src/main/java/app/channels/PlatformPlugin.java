package app.channels;

import G2.q_2;

import Z1.k_2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.flutter.embedding.engine.FlutterEngine;

import plugin.ActivityPlugin;

/**
 * Handles platform requests from Dart that need the activity.
 */
public final class PlatformPlugin extends ActivityPlugin {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        k_2 methodChannel = new k_2(flutterEngine.j(), "app.channel.platform");
        methodChannel.e(
                (Z1.j_2 call, k_2.d_2 result) -> {
                    if (q_2.a(call.a, "openAppDetailsSettings")) {
                        // Opens this app's system details page, built from its own package name.
                        Intent makeIntent = settingsHelper.buildSettingsIntent(getActivity());
                        getActivity().startActivity(makeIntent);
                        result.a(null);
                    } else {
                        result.c();
                    }
                });
    }

    public static final class AppSettings {
        private AppSettings() {}

        public final Intent buildSettingsIntent(Context context) {
            q_2.e(context, "context");
            // A package scheme URI with this app's package name, the form the details settings
            // screen expects.
            Uri parts = Uri.fromParts("package", context.getPackageName(), null);
            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(parts);
            return settingsIntent;
        }

    }

    public static final AppSettings settingsHelper = new AppSettings();
}
