/*
 * Bridges the Dart channel app.channel.dump to two Android flows. "save" writes the given text to
 * a fixed cache file and opens a share chooser for it. "open" launches a system file picker and
 * reads the chosen document back as UTF-8 text. The open flow spans two calls: the channel handler
 * stores the result in pendingResult, and onActivityResult later answers it with a map whose
 * "dump" entry holds the text, or null when nothing was read.
 */
package app.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import base.BasePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

public final class DataDumpPlugin extends BasePlugin {

    /**
     * Holds at most one unanswered "open" call. The channel handler sets it, and onActivityResult
     * clears it before replying, so each stored result gets a single answer.
     */
    private MethodChannel.Result pendingResult;

    /**
     * Writes the dump to a cache file and offers it for sharing.
     *
     * @param dump  dump contents.
     * @param title chooser title.
     */
    private void shareDump(@NonNull String dump, @NonNull String title) {
        File gjpFile = getDumpFile();
        FilesKt.writeText(gjpFile, dump, StandardCharsets.UTF_8);

        Uri uri = FileProvider.getUriForFile(getActivity(), "com.example.good_job", gjpFile);
        // The read-permission flag lets the app picked in the chooser open the content URI. The
        // URI is set both as the stream extra and as the intent data.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .setData(uri);
        getActivity().startActivity(Intent.createChooser(intent, title));
    }

    private static final int WRITE_REQUEST_CODE = 16;

    private File getDumpFile() {
        File fileDir = getActivity().getCacheDir();
        File dump = new File(fileDir, "dump");
        // mkdirs returns false when the directory already exists, and its result is not checked.
        // Every save overwrites the same file inside cache/dump.
        dump.mkdirs();
        return new File(dump, "good_job_dump.gj");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == WRITE_REQUEST_CODE) {
            MethodChannel.Result pendingResult = this.pendingResult;
            if (pendingResult == null) return;
            this.pendingResult = null;

            // A cancelled picker can deliver a null Intent, so it is checked before its URI is
            // read.
            @Nullable Uri intentData = data != null ? data.getData() : null;

            String dump = null;
            // A result other than RESULT_OK, or a missing URI, leaves dump null. The Dart side
            // still gets a reply, with a null "dump" entry.
            if (resultCode == Activity.RESULT_OK && intentData != null) {
                try (InputStream inputStream = getActivity().getContentResolver().openInputStream(intentData)) {
                    dump = new String(ByteStreamsKt.readBytes(inputStream), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }
            pendingResult.success(MapsKt.mapOf(TuplesKt.to("dump", dump)));
        }
    }

    private void launchFilePicker() {
        Intent filePickerIntent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        getActivity().startActivityForResult(filePickerIntent, WRITE_REQUEST_CODE);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterEngine flutterEngine) {
        super.onAttachedToEngine(flutterEngine);
        new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.dump")
                .setMethodCallHandler((call, result) -> {
                    if ("save".equals(call.method)) {
                        String dump = Objects.requireNonNull(call.argument("dump"));
                        String title = Objects.requireNonNull(call.argument("title"));
                        shareDump(dump, title);
                        // Replies as soon as the chooser is started, not when sharing finishes.
                        result.success(MapsKt.mapOf(TuplesKt.to("result", "ok")));
                    } else if ("open".equals(call.method)) {
                        // A second "open" before the picker returns replaces the stored result.
                        pendingResult = result;
                        launchFilePicker();
                    } else {
                        result.notImplemented();
                    }
                });
    }

    // Rethrows a checked exception unchanged from a method that cannot declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at runtime, so the original checked exception is thrown
        // as is. The RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
