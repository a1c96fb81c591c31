package app.channels;

import F2.a_2;

import G2.q_2;

import Z1.k_2;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Dart-facing channel for in-app updates. Actions default to no-ops, so calls that arrive before
 * the setters run are answered without effect.
 */
final class InAppUpdateChannel implements UpdateEvents {
    private final k_2 channel;
    private a_2 onReadyAction;
    private a_2 onDownloadAction;
    private a_2 onInstallAction;

    public InAppUpdateChannel(FlutterEngine flutterEngine) {
        q_2.e(flutterEngine, "flutterEngine");

        k_2 methodChannel = new k_2(flutterEngine.j(), "app.channel.in_app_update");
        methodChannel.e(
                (Z1.j_2 call, k_2.d_2 result) -> {
                    q_2.e(InAppUpdateChannel.this, "this$0");
                    q_2.e(call, "call");
                    q_2.e(result, "result");
                    String str = call.a;
                    if (str != null) {
                        // A switch on hashCode with an equals check in each case, so a hash
                        // collision still falls through to notImplemented.
                        switch (str.hashCode()) {
                            case 697919345:
                                if (str.equals("downloadUpdate")) {
                                    InAppUpdateChannel.this.onDownloadAction.b();
                                    result.a(null);
                                    return;
                                }
                                break;
                            case 1873715679:
                                if (str.equals("onChannelReady")) {
                                    InAppUpdateChannel.this.onReadyAction.b();
                                    result.a(null);
                                    return;
                                }
                                break;
                            case -1618384316:
                                if (str.equals("installUpdate")) {
                                    InAppUpdateChannel.this.onInstallAction.b();
                                    result.a(null);
                                    return;
                                }
                                break;
                        }
                    }
                    // Unknown or null method names get notImplemented.
                    result.c();
                });
        channel = methodChannel;

        onReadyAction = NoopReadyAction.INSTANCE;
        onDownloadAction = NoopDownloadAction.INSTANCE;
        onInstallAction = NoopInstallAction.INSTANCE;
    }

    @Override
    public void onReadyToDownload() {
        channel.c("onReadyToDownload", null);
    }

    @Override
    public void onReadyToInstall() {
        channel.c("onReadyToInstall", null);
    }

    public void setOnReadyAction(a_2 onReadyAction) {
        q_2.e(onReadyAction, "onReadyAction");
        this.onReadyAction = onReadyAction;
    }

    public void setOnDownloadAction(a_2 onDownloadAction) {
        q_2.e(onDownloadAction, "onDownloadAction");
        this.onDownloadAction = onDownloadAction;
    }

    public void setOnInstallAction(a_2 onInstallAction) {
        q_2.e(onInstallAction, "onInstallAction");
        this.onInstallAction = onInstallAction;
    }
}
