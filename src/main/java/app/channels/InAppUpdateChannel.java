/*
 * Connects the Dart side to native in-app update handling over the method channel
 * "app.channel.in_app_update". Incoming calls onChannelReady, downloadUpdate and installUpdate
 * each run a replaceable action and then reply success(null). Any other method name gets
 * notImplemented. Outgoing notifications onReadyToDownload and onReadyToInstall are sent to Dart
 * with no arguments. The actions start as shared no-op objects, so a call that arrives before the
 * setters run still succeeds but does nothing.
 */
package app.channels;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.engine.FlutterEngine;

final class InAppUpdateChannel implements UpdateEvents {
    private final MethodChannel channel;
    /**
     * Each action field is read when a call arrives, not when the handler is registered, so a
     * setter call takes effect for every later call.
     */
    private Function0 onReadyAction;
    private Function0 onDownloadAction;
    private Function0 onInstallAction;

    public InAppUpdateChannel(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");

        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor(), "app.channel.in_app_update");
        methodChannel.setMethodCallHandler(
                (MethodCall call, MethodChannel.Result result) -> {
                    Intrinsics.checkNotNullParameter(InAppUpdateChannel.this, "this$0");
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(result, "result");
                    String str = call.method;
                    if (str != null) {
                        // The switch uses the string hash as a fast filter, and equals then
                        // confirms the name. A hash match with a different name falls through to
                        // break and ends in notImplemented.
                        switch (str.hashCode()) {
                            case 697919345:
                                if (str.equals("downloadUpdate")) {
                                    InAppUpdateChannel.this.onDownloadAction.invoke();
                                    result.success(null);
                                    return;
                                }
                                break;
                            case 1873715679:
                                if (str.equals("onChannelReady")) {
                                    InAppUpdateChannel.this.onReadyAction.invoke();
                                    result.success(null);
                                    return;
                                }
                                break;
                            case -1618384316:
                                if (str.equals("installUpdate")) {
                                    InAppUpdateChannel.this.onInstallAction.invoke();
                                    result.success(null);
                                    return;
                                }
                                break;
                        }
                    }
                    // Reached for a null method name and for any name not matched above.
                    result.notImplemented();
                });
        channel = methodChannel;

        // The defaults keep invoke from ever running on a null field before the plugin installs
        // the real actions.
        onReadyAction = NoopReadyAction.INSTANCE;
        onDownloadAction = NoopDownloadAction.INSTANCE;
        onInstallAction = NoopInstallAction.INSTANCE;
    }

    @Override
    public void onReadyToDownload() {
        // No result callback is passed, so whatever Dart replies is ignored.
        channel.invokeMethod("onReadyToDownload", null);
    }

    @Override
    public void onReadyToInstall() {
        channel.invokeMethod("onReadyToInstall", null);
    }

    public void setOnReadyAction(Function0 onReadyAction) {
        Intrinsics.checkNotNullParameter(onReadyAction, "onReadyAction");
        this.onReadyAction = onReadyAction;
    }

    public void setOnDownloadAction(Function0 onDownloadAction) {
        Intrinsics.checkNotNullParameter(onDownloadAction, "onDownloadAction");
        this.onDownloadAction = onDownloadAction;
    }

    public void setOnInstallAction(Function0 onInstallAction) {
        Intrinsics.checkNotNullParameter(onInstallAction, "onInstallAction");
        this.onInstallAction = onInstallAction;
    }
}
