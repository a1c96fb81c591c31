package com.jalnenex.good_job;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.notifications.RepositoryProvider;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the Dart side of the app's channels through the engine stand-in. */
public final class Dart {
    public final DartExecutor executor;

    public Dart(DartExecutor executor) {
        this.executor = executor;
    }

    /** Launches MainActivity from the launcher entry of the manifest, as a tap on its icon does. */
    @SuppressWarnings("unchecked")
    public static ActivityController<MainActivity> launch(Intent extras, Bundle savedState) throws Exception {
        // The reset comes first so that nothing built by an earlier test reaches this launch.
        resetProcess();
        // The intent comes from the manifest's launcher entry, not from naming MainActivity. If no
        // launcher activity is declared, the intent is null and the launch fails.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) {
            // Only the given intent's action, data and extras are copied. Its action replaces MAIN
            // even when it is null, and the launcher component is kept.
            intent.setAction(extras.getAction()).setData(extras.getData()).putExtras(extras);
        }
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity((Class<MainActivity>) activity, intent);
        // A non-null bundle, even an empty one, is passed to setup(Bundle) as saved state, as on a
        // restore. A null bundle gives a cold start.
        return savedState == null ? controller.setup() : controller.setup(savedState);
    }

    public static Dart of(MainActivity activity) {
        return new Dart(activity.getFlutterEngine().getDartExecutor());
    }

    /** Each test starts a fresh process: the lazily built singletons and cached file roots are dropped. */
    public static void resetProcess() throws Exception {
        // FileProvider keeps resolved path roots in a static cache. Left filled, it would serve
        // roots built against an earlier test's directories.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Both fields are nulled so that the next getRepository builds them again for this test's
        // application.
        for (String name : new String[]{"database", "repository"}) {
            Field field = RepositoryProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        App.setComponentGraph(null);
        App.setCachedGraph(null);
    }

    /** Calls the native handler of app.channel.NAME and returns how it answered. */
    public Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        executor.invokeNative("app.channel." + channel, method, arguments, answer);
        // Play's tasks answer on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer may still hold answered == false if the handler had not replied by the time
        // the main looper went idle.
        return answer;
    }

    /** Records the calls native code makes to Dart on app.channel.NAME, answering each with reply. */
    public List<MethodCall> listen(String channel, Object reply) {
        List<MethodCall> calls = new ArrayList<>();
        // Every call on the channel gets the same reply. The returned list fills as native code
        // calls, so it can be read after later steps.
        executor.setDartHandler("app.channel." + channel, (call, result) -> {
            calls.add(call);
            result.success(reply);
        });
        return calls;
    }

    /**
     * This keeps only the last answer and only the error code; the message and details are
     * dropped. answered separates "no answer" from success(null).
     */
    public static final class Answer implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String error;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answered = true;
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            // The checks run in this order: notImplemented, then error, then value.
            return notImplemented ? "notImplemented" : error != null ? "error " + error : String.valueOf(value);
        }
    }
}
