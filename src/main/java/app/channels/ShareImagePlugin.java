package app.channels;

import G2.q_2;

import app.util.AppUtilsKt;

import Z1.k_2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;

import plugin.ActivityPlugin;

import w2.F_2;

/**
 * Shares a PNG that Dart has already written into the cache directory.
 */
public final class ShareImagePlugin extends ActivityPlugin {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        k_2 methodChannel = new k_2(flutterEngine.j(), "app.channel.share_image");
        methodChannel.e(
                (Z1.j_2 call, k_2.d_2 result) -> {
                    if (q_2.a(call.a, "shareImage")) {
                        AppUtilsKt.logDebug("shareImage " + call.b);
                        String fileName = (String) call.a("fileName");
                        // Throws if Dart omits fileName or shareTitle, before any intent is built.
                        q_2.b(fileName);
                        String shareTitle = (String) call.a("shareTitle");
                        q_2.b(shareTitle);
                        shareImageFile(getActivity(), fileName, shareTitle);
                        result.a(F_2.c(v2.x_2.a("result", "ok")));
                    } else {
                        result.c();
                    }
                });
    }

    private void shareImageFile(Activity activity, String fileName, String title) {
        // The name is resolved inside the cache directory; the provider must be configured to
        // expose that path.
        File file = new File(activity.getCacheDir(), fileName);
        // The authority string must match the FileProvider declared in the manifest, or this
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, "com.example.good_job", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app cannot read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");
        activity.startActivity(Intent.createChooser(shareIntent, title));
    }
}
