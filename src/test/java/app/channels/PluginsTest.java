/*
 * Robolectric tests that drive MainActivity's platform channels through the Dart test helper. Each
 * test calls a channel method as Dart would, then checks the answer, the activity that was
 * started, stored files, analytics log lines or the calls sent back to Dart. Two shadows replace
 * the Play update and review factories with Play's fake managers, so the update and review flows
 * run without the store. setUp launches a fresh activity for each test, creating the update fake
 * first.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.jalnenex.good_job.Dart;
import com.jalnenex.good_job.MainActivity;

import io.flutter.plugin.common.MethodCall;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PluginsTest.PlayStore.class, PluginsTest.PlayReviews.class})
public class PluginsTest {

    /** Hands the app Play's own fake update manager, as the Play Store would hand it a real one. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStore {
        /**
         * Static because the shadowed factory method is static. setUp sets it before the launch,
         * so the activity gets this test's fake.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Implements(ReviewManagerFactory.class)
    public static class PlayReviews {
        @Implementation
        protected static ReviewManager create(Context context) {
            // Every create call gets a new fake review manager.
            return new FakeReviewManager(context);
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadow;
    private Dart dart;

    @Before
    public void setUp() throws Exception {
        PlayStore.store = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        controller = Dart.launch(null, new Bundle());
        activity = controller.get();
        shadow = shadowOf(activity);
        dart = Dart.of(activity);
    }

    private static String analytics() {
        // Joins every message logged under the analytics tag so far in the test, so a contains
        // check matches any event logged earlier in it.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void verifyPurchaseAnswersWhetherTheSignatureHolds() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The data "order-1" is signed with SHA1withRSA. The public key and the signature are then
        // passed to Dart as base64 without line wraps.
        Signature signer = Signature.getInstance("SHA1WithRSA");
        signer.initSign(keys.getPrivate());
        signer.update("order-1".getBytes(StandardCharsets.UTF_8));
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertEquals(true, verify(key, signature, "order-1"));
        assertEquals(false, verify(key, signature, "order-2"));
        // A malformed key is expected to answer false rather than an error.
        assertEquals(false, verify("not a key", signature, "order-1"));
        // A well-formed base64 value other than the real signature also fails.
        assertEquals(false, verify(key, "bm90IGEgc2lnbmF0dXJl", "order-1"));
    }

    private Object verify(String key, String signature, String data) {
        // These argument names are the ones the verify_purchase handler reads.
        return dart.call("verify_purchase", "verifyPurchase", Map.of("openRsaKey", key, "signatureString", signature, "dataAndroid", data)).value;
    }

    @Test
    public void openSubscriptionSettingsOpensTheStorePageForTheSku() {
        dart.call("verify_purchase", "openSubscriptionSettings", Map.of("sku", "premium"));
        Uri page = shadow.getNextStartedActivity().getData();
        // The store page opened is expected to carry the sku and this app's package as query
        // parameters.
        assertEquals("premium", page.getQueryParameter("sku"));
        assertEquals("com.jalnenex.good_job", page.getQueryParameter("package"));
    }

    @Test
    public void shareImageOffersTheCachedPngThroughTheFileProvider() throws Exception {
        // An empty file is enough. The handler only needs the cached file to exist.
        new File(activity.getCacheDir(), "progress.png").createNewFile();
        assertEquals(Map.of("result", "ok"), dart.call("share_image", "shareImage", Map.of("fileName", "progress.png", "shareTitle", "Share")).value);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The shared stream is a content URI whose authority is checked here.
        assertEquals("com.example.good_job", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void dumpIsSavedForSharingAndOpenedFromThePicker() throws Exception {
        assertEquals(Map.of("result", "ok"), dart.call("dump", "save", Map.of("dump", "{\"habits\":[]}", "title", "Save")).value);
        // The dump text is written unchanged to dump/good_job_dump.gj under the cache directory.
        assertEquals("{\"habits\":[]}", Files.readString(new File(activity.getCacheDir(), "dump/good_job_dump.gj").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());

        File picked = new File(activity.getCacheDir(), "picked.gj");
        Files.writeString(picked.toPath(), "{\"habits\":[1]}");
        Dart.Answer opened = dart.call("dump", "open", null);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The open call stays unanswered until the picker returns a result.
        assertFalse(opened.answered);
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // With RESULT_OK, the picked file's content is answered as the dump.
        assertEquals(Map.of("dump", "{\"habits\":[1]}"), opened.value);

        Dart.Answer cancelled = dart.call("dump", "open", null);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A HashMap is used because Map.of rejects null values, and a cancelled pick answers a
        // null dump.
        Map<String, Object> none = new HashMap<>();
        none.put("dump", null);
        assertEquals(none, cancelled.value);
    }

    @Test
    public void openAppDetailsSettingsOpensThisAppsDetails() {
        dart.call("platform", "openAppDetailsSettings", null);
        Intent details = shadow.getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        // The settings intent targets this app's own package URI.
        assertEquals("package:com.jalnenex.good_job", details.getData().toString());
    }

    @Test
    public void reviewIsShownOnlyOncePrepared() {
        // Before prepareReview, showReview answers false. A prepared review is used up by one
        // show, so the fourth call is false again.
        assertEquals(false, dart.call("in_app_review", "showReview", null).value);
        assertEquals(true, dart.call("in_app_review", "prepareReview", null).value);
        assertEquals(true, dart.call("in_app_review", "showReview", null).value);
        assertEquals(false, dart.call("in_app_review", "showReview", null).value);
    }

    @Test
    public void inAppUpdateAsksDownloadsAndInstallsThroughDart() {
        FakeAppUpdateManager store = PlayStore.store;
        List<MethodCall> calls = dart.listen("in_app_update", null);
        dart.call("in_app_update", "onChannelReady", null);
        // With no update available, onChannelReady sends nothing to Dart.
        assertEquals(0, calls.size());

        store.setUpdateAvailable(120);
        dart.call("in_app_update", "onChannelReady", null);
        dart.call("in_app_update", "onChannelReady", null);
        // Two onChannelReady calls with an update available still produce a single
        // onReadyToDownload.
        assertEquals(List.of("onReadyToDownload"), calls.stream().map(call -> call.method).toList());
        assertTrue(analytics().contains("action=available"));

        dart.call("in_app_update", "downloadUpdate", null);
        // The first download call only shows the fake's confirmation dialog. After the user
        // accepts, the second call continues past it.
        assertTrue(store.isConfirmationDialogVisible());
        store.userAcceptsUpdate();
        dart.call("in_app_update", "downloadUpdate", null);
        assertFalse(store.isConfirmationDialogVisible());
        // Results for request code 15 map to analytics actions: RESULT_OK logs result_download,
        // RESULT_CANCELED logs result_cancelled, and code 1 logs result_failed.
        shadow.callOnActivityResult(15, Activity.RESULT_OK, null);
        shadow.callOnActivityResult(15, Activity.RESULT_CANCELED, null);
        shadow.callOnActivityResult(15, 1, null);
        assertTrue(analytics().contains("action=result_download"));
        assertTrue(analytics().contains("action=result_cancelled"));
        assertTrue(analytics().contains("action=result_failed"));

        store.downloadStarts();
        store.downloadCompletes();
        controller.pause().resume();
        // Runs the queued main-thread work, so the calls caused by the download completing and the
        // resume have reached Dart before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // After the download completes and the activity resumes, Dart is expected to receive
        // onReadyToInstall twice.
        assertEquals(List.of("onReadyToDownload", "onReadyToInstall", "onReadyToInstall"), calls.stream().map(call -> call.method).toList());
        dart.call("in_app_update", "installUpdate", null);
        assertTrue(analytics().contains("action=install"));
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void updatePromptAsksAgainAfter42HoursOrForAnOlderVersion() {
        PlayStore.store.setUpdateAvailable(120);
        List<MethodCall> calls = dart.listen("in_app_update", null);
        long now = System.currentTimeMillis();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("lastAskToUpdateVersionCode", 89).putLong("lastAskToUpdateMillis", now - 40 * 3600_000L).commit();
        dart.call("in_app_update", "onChannelReady", null);
        assertEquals(0, calls.size());

        // Moving the last prompt to 43 hours ago makes the next onChannelReady prompt.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("lastAskToUpdateMillis", now - 43 * 3600_000L).commit();
        dart.call("in_app_update", "onChannelReady", null);
        assertEquals(1, calls.size());

        // With the stored version code set to 88, the next onChannelReady prompts once more.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("lastAskToUpdateVersionCode", 88).commit();
        dart.call("in_app_update", "onChannelReady", null);
        assertEquals(2, calls.size());
    }

    @Test
    public void newHabitLinksReachDartOnceTheChannelIsReady() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("goodjob://link/new_habit?name=Stretch"));
        ActivityController<MainActivity> launched = Dart.launch(link, null);
        Dart linked = Dart.of(launched.get());
        List<MethodCall> calls = linked.listen("new_habit", null);
        // A link that arrives before Dart reports the channel ready is held back, not sent.
        launched.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("goodjob://link/new_habit")));
        assertEquals(0, calls.size());

        linked.call("new_habit", "onChannelReady", null);
        launched.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("goodjob://link/new_habit?name=Walk")));
        // Once the channel is ready, the launch link, the held link and the new one reach Dart in
        // arrival order. A link with no name parameter arrives with an empty name.
        assertEquals(List.of(Map.of("name", "Stretch"), Map.of("name", ""), Map.of("name", "Walk")),
                calls.stream().map(call -> call.arguments).toList());
        // Checks that the app resolves the link intent, restricted to its own package, to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link.setPackage("com.jalnenex.good_job"), 0).activityInfo.name);
    }
}
