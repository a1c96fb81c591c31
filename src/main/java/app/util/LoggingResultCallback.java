/*
 * Flutter MethodChannel result handler that only logs. Each of the three outcomes is written at
 * debug level and prefixed with the name given at construction, so separate calls can be told
 * apart in the log.
 */
package app.util;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.plugin.common.MethodChannel;

public final class LoggingResultCallback implements MethodChannel.Result {

    private final String name;

    public LoggingResultCallback(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
    }

    @Override
    public void success(Object result) {
        AppUtilsKt.logDebug(name + " success " + result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Intrinsics.checkNotNullParameter(errorCode, "errorCode");
        // Errors are logged at debug level as well, not through logError; a null message or null
        // details prints as the text null.
        AppUtilsKt.logDebug(name + " error " + errorCode + " " + errorMessage + " " + errorDetails);
    }

    @Override
    public void notImplemented() {
        AppUtilsKt.logDebug(name + " notImplemented");
    }
}
