/*
 * Handles "shareImage" on "app.channel.share_image". It reads the fileName and shareTitle
 * arguments and shares the named file from the activity's cache directory as image/png. The file
 * goes out through a FileProvider content URI inside a system chooser titled shareTitle. It
 * replies with the map {result: ok}, and other methods get notImplemented.
 */
package app.channels;

import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtilsKt;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;

import base.ActivityPlugin;

import kotlin.collections.MapsKt;

public final class ShareImagePlugin extends ActivityPlugin {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.share_image");
        methodChannel.setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    if (Intrinsics.areEqual(call.method, "shareImage")) {
                        AppUtilsKt.logDebug("shareImage " + call.arguments);
                        String fileName = (String) call.argument("fileName");
                        // A missing argument throws NullPointerException here, before any sharing
                        // starts.
                        Intrinsics.checkNotNull(fileName);
                        String shareTitle = (String) call.argument("shareTitle");
                        Intrinsics.checkNotNull(shareTitle);
                        shareImageFile(getActivity(), fileName, shareTitle);
                        // The reply is sent once the chooser is started. It does not mean the user
                        // completed the share.
                        result.success(MapsKt.mapOf(kotlin.TuplesKt.to("result", "ok")));
                    } else {
                        result.notImplemented();
                    }
                });
    }

    private void shareImageFile(Activity activity, String fileName, String title) {
        // fileName is resolved against the cache directory, so Dart must have written the file
        // there first.
        File file = new File(activity.getCacheDir(), fileName);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this provider authority.
        Uri uri = FileProvider.getUriForFile(activity, "com.example.good_job", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app the user picks read the content URI without holding file permissions of its
        // own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }
}
