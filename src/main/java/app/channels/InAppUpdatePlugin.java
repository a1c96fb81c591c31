/*
 * Runs a Play Core flexible in-app update on behalf of the Flutter UI. When Dart reports the
 * channel ready, checkForUpdate queries the update info. If a flexible update is available and the
 * prompt throttle allows it, the info is stored and Dart is told onReadyToDownload. Dart's
 * downloadUpdate call takes the stored info and starts the update flow with request code 15, and
 * onActivityResult logs the outcome to Firebase Analytics. Both the install-state listener and
 * onResume send onReadyToInstall once the status is DOWNLOADED, and Dart's installUpdate calls
 * completeUpdate. The throttle state lives in default SharedPreferences.
 */
package app.channels;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KMutableProperty0;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;

import app.util.AppUtilsKt;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnenex.good_job.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.ref.WeakReference;

import base.ActivityPlugin;

import kotlin.Unit;

public final class InAppUpdatePlugin extends ActivityPlugin {
    /**
     * Held weakly so the plugin does not keep the activity alive. get() can return null once the
     * activity is collected.
     */
    private final WeakReference<MainActivity> activity;
    /**
     * Assigned only in configureFlutterEngine. Both notifyReadyToInstall and checkForUpdate throw
     * if it is still null.
     */
    private UpdateEvents theChannel;
    private final SharedPreferences prefs;
    private final AppUpdateManager updateManager;
    /**
     * Set when Dart is told an update is ready to download, and cleared by downloadUpdate, so one
     * stored info starts at most one flow.
     */
    private AppUpdateInfo appUpdateInfo;
    private final FirebaseAnalytics analytics;

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final InstallStateUpdatedListener updateListener = installState -> onInstallStateUpdated(this, installState);

    // Asks again when the stored version code is below 89 or the last ask is more than 42 hours old.
    public static final class UpdatePrompt {
        private UpdatePrompt() {}

        /**
         * Returns true on the first check, because a stored version code of 0 is below 89. Example
         * with version 89 stored and 151200000 ms (42 h) as the window: a last ask at now −
         * 100000000 is newer than now − 151200000, so the result is false. A last ask at now −
         * 200000000 is older, so the result is true. A last ask exactly 42 h old still gives
         * false, because the comparison is >=.
         */
        public final boolean shouldAskToUpdate(KMutableProperty0 lastAskToUpdateMillis, KMutableProperty0 lastAskToUpdateVersionCode, long now) {
            boolean result = true;
            int lastAskVersion = ((Number) lastAskToUpdateVersionCode.get()).intValue();
            if (lastAskVersion >= 89 && ((Number) lastAskToUpdateMillis.get()).longValue() >= now - 151200000L) {
                result = false;
            }
            if (result) {
                // Writes happen only when asking, so a skipped check never moves the window
                // forward.
                lastAskToUpdateVersionCode.set(89);
                lastAskToUpdateMillis.set(now);
            }
            return result;
        }

    }

    /**
     * Property metadata passed to the delegates' getValue and setValue. Index 0 must pair with
     * lastAskMillis and index 1 with lastAskVersionCode.
     */
    static final KProperty[] lastAskProps = {
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(InAppUpdatePlugin.class, "lastAskToUpdateMillis", "getLastAskToUpdateMillis()J", 0)),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(InAppUpdatePlugin.class, "lastAskToUpdateVersionCode", "getLastAskToUpdateVersionCode()I", 0))
    };
    /**
     * Holds no state of its own. All state arrives through the property references passed in.
     */
    public static final UpdatePrompt prompt = new UpdatePrompt();
    /**
     * These delegates are backed by the preference keys lastAskToUpdateMillis and
     * lastAskToUpdateVersionCode, so the throttle survives restarts.
     */
    private final ReadWriteProperty lastAskMillis;
    private final ReadWriteProperty lastAskVersionCode;

    public InAppUpdatePlugin(MainActivity mainActivity) {
        Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
        // The preferences, update manager and analytics all take the application context, so none
        // of them holds the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
        AppUpdateManager manager = AppUpdateManagerFactory.create(mainActivity.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(manager, "create(mainActivity.applicationContext)");
        this.updateManager = manager;
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(mainActivity.getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(mainActivity.applicationContext)");
        this.analytics = instance;
        SharedPreferences prefs = this.prefs;
        Intrinsics.checkNotNullExpressionValue(prefs, "prefs");
        this.lastAskMillis = AppUtilsKt.longPreference$default(prefs, "lastAskToUpdateMillis", 0L, 4, null);
        SharedPreferences prefs2 = this.prefs;
        Intrinsics.checkNotNullExpressionValue(prefs2, "prefs");
        this.lastAskVersionCode = AppUtilsKt.intPreference$default(prefs2, "lastAskToUpdateVersionCode", 0, 4, null);
        this.activity = new WeakReference<>(mainActivity);
    }

    /**
     * Each accessor goes through its delegate with the matching lastAskProps entry. The static
     * bridge methods below expose them to the property reference classes.
     */
    private final long getLastAskToUpdateMillis() {
        return ((Number) lastAskMillis.getValue(this, lastAskProps[0])).longValue();
    }

    private final void setLastAskToUpdateMillis(long value) {
        lastAskMillis.setValue(this, lastAskProps[0], value);
    }

    private final int getLastAskToUpdateVersionCode() {
        return ((Number) lastAskVersionCode.getValue(this, lastAskProps[1])).intValue();
    }

    private final void setLastAskToUpdateVersionCode(int value) {
        lastAskVersionCode.setValue(this, lastAskProps[1], value);
    }

    // Used by AskToUpdateMillisRef and AskToUpdateVersionRef to reach the private accessors.
    public static final long readLastAskToUpdateMillis(InAppUpdatePlugin plugin) {
        return plugin.getLastAskToUpdateMillis();
    }

    public static final void writeLastAskToUpdateMillis(InAppUpdatePlugin plugin, long value) {
        plugin.setLastAskToUpdateMillis(value);
    }

    public static final int readLastAskToUpdateVersionCode(InAppUpdatePlugin plugin) {
        return plugin.getLastAskToUpdateVersionCode();
    }

    public static final void writeLastAskToUpdateVersionCode(InAppUpdatePlugin plugin, int value) {
        plugin.setLastAskToUpdateVersionCode(value);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with unregisterListener in onDestroy, so state updates arrive only between these
        // two lifecycle calls.
        updateManager.registerListener(updateListener);
    }

    /**
     * Writes a debug log and a Firebase "inAppUpdate" event whose "action" parameter is one of:
     * available, install, result_download, result_cancelled or result_failed.
     */
    private final void logInAppUpdateEvent(String action) {
        AppUtilsKt.logDebug("logIAUEvent " + action);

        FirebaseAnalytics analytics = this.analytics;
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        analytics.logEvent("inAppUpdate", bundle);
    }

    /**
     * Runs for every install state change. Statuses other than DOWNLOADED are only logged.
     */
    private static final void onInstallStateUpdated(InAppUpdatePlugin this$0, InstallState installState) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(installState, "installState");
        AppUtilsKt.logDebug("updateListener " + installState);

        // DOWNLOADED means the download has finished and the update can be installed.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            this$0.notifyReadyToInstall();
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // A new channel is built for each engine. Its actions are wired before theChannel points
        // at it.
        InAppUpdateChannel inAppChannel = new InAppUpdateChannel(flutterEngine);
        inAppChannel.setOnReadyAction(
            new Function0() {
                @Override
                public Object invoke() {
                    onChannelReady();
                    return Unit.INSTANCE;
                }

                public final void onChannelReady() {
                    AppUtilsKt.logDebug("channelInAppUpdate onChannelReady");
                    // The check runs only after Dart reports the channel ready, so
                    // onReadyToDownload is never sent before Dart is listening.
                    InAppUpdatePlugin.this.checkForUpdate();
                }
            }
        );
        inAppChannel.setOnDownloadAction(
            new Function0() {
                @Override
                public Object invoke() {
                    downloadUpdate();
                    return Unit.INSTANCE;
                }

                public final void downloadUpdate() {
                    AppUtilsKt.logDebug("channelInAppUpdate downloadUpdate appUpdateInfo=" + InAppUpdatePlugin.this.appUpdateInfo);

                    MainActivity mainActivity;
                    // A collected or destroyed activity leaves mainActivity null, so nothing
                    // happens and the stored info is kept for a later call.
                    MainActivity activity = InAppUpdatePlugin.this.activity.get();
                    if (activity != null && !activity.isDestroyed()) {
                        mainActivity = activity;
                    } else {
                        mainActivity = null;
                    }
                    if (mainActivity != null) {
                        AppUpdateInfo info = InAppUpdatePlugin.this.appUpdateInfo;
                        // No info is stored when no update was found or the info was already used,
                        // so the call returns silently.
                        if (info == null) {
                            return;
                        }
                        // The info is cleared before the flow starts, so repeated downloadUpdate
                        // calls start only one flow. It stays cleared even if the start throws.
                        InAppUpdatePlugin.this.appUpdateInfo = null;
                        try {
                            // Request code 15 is the value onActivityResult checks for.
                            InAppUpdatePlugin.this.updateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, mainActivity, 15);
                        } catch (IntentSender.SendIntentException e) {
                            // invoke cannot declare the checked exception, so it is wrapped and
                            // propagates out of the channel handler.
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
        );
        inAppChannel.setOnInstallAction(
            new Function0() {
                @Override
                public Object invoke() {
                    installUpdate();
                    return Unit.INSTANCE;
                }

                public final void installUpdate() {
                    AppUtilsKt.logDebug("channelInAppUpdate installUpdate");
                    // The event is logged before completeUpdate runs.
                    InAppUpdatePlugin.this.logInAppUpdateEvent("install");
                    InAppUpdatePlugin.this.updateManager.completeUpdate();
                }
            }
        );
        this.theChannel = inAppChannel;
    }

    /**
     * Throws UninitializedPropertyAccessException if a DOWNLOADED status arrives before
     * configureFlutterEngine has created the channel.
     */
    private void notifyReadyToInstall() {
        UpdateEvents channel = this.theChannel;
        if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("theChannel");
        }
        channel.onReadyToInstall();
    }

    private final void checkForUpdate() {
        updateManager.getAppUpdateInfo().addOnSuccessListener(
                appUpdateInfo -> {
                    AppUtilsKt.logDebug("checkUpdate appUpdateInfo " + appUpdateInfo.availableVersionCode() + " " +
                            appUpdateInfo.packageName() + " " +
                            appUpdateInfo.installStatus() + " " +
                            appUpdateInfo.updateAvailability());

                    // Only an available flexible update is considered; the prompt rule is applied
                    // only then, so the throttle timestamps are not consumed by checks that find
                    // no update.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // The references are bound to this plugin, so the throttle writes in
                        // shouldAskToUpdate land in its preferences.
                        if (prompt.shouldAskToUpdate(
                                new AskToUpdateMillisRef(InAppUpdatePlugin.this),
                                new AskToUpdateVersionRef(InAppUpdatePlugin.this),
                                System.currentTimeMillis()
                        )) {
                            AppUtilsKt.logDebug("startUpdateFlowForResult");
                            InAppUpdatePlugin.this.logInAppUpdateEvent("available");
                            // Stored for the later downloadUpdate call from Dart.
                            InAppUpdatePlugin.this.appUpdateInfo = appUpdateInfo;
                            UpdateEvents channel = InAppUpdatePlugin.this.theChannel;
                            if (channel == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("theChannel");
                            }
                            channel.onReadyToDownload();
                        } else {
                            AppUtilsKt.logDebug("skipping startUpdateFlowForResult");
                        }
                    }
                }
        );
    }

    @Override
    public void onDestroy() {
        updateManager.unregisterListener(updateListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Matches the request code used in startUpdateFlowForResult. Results for other requests
        // are ignored.
        if (requestCode == 15) {
            // RESULT_OK is download accepted, RESULT_CANCELED is cancelled,
            // RESULT_IN_APP_UPDATE_FAILED is failed; any other code is not logged.
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode != Activity.RESULT_CANCELED) {
                    if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                        logInAppUpdateEvent("result_failed");
                    }
                } else {
                    logInAppUpdateEvent("result_cancelled");
                }
            } else {
                logInAppUpdateEvent("result_download");
            }
        }
    }

    @Override
    public void onResume() {
        // Re-queries on every resume, so a download that finished while the app was in the
        // background still leads to an install prompt.
        updateManager.getAppUpdateInfo().addOnSuccessListener(
            appUpdateInfo -> {
                AppUtilsKt.logDebug("onResume appUpdateInfo " + appUpdateInfo.availableVersionCode() + " " +
                        appUpdateInfo.packageName() + " " +
                        appUpdateInfo.installStatus() + " " +
                        appUpdateInfo.updateAvailability());

                MainActivity activity = InAppUpdatePlugin.this.activity.get();
                // Uses the install status, unlike checkForUpdate, which uses the availability.
                if (activity != null && !activity.isDestroyed() && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    InAppUpdatePlugin.this.notifyReadyToInstall();
                }
            }
        );
    }
}
