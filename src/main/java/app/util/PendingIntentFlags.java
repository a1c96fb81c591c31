/*
 * Singleton that chooses PendingIntent mutability flags for the running API level once, when the
 * class loads. Below API 23 the immutable flag is 0, and below API 31 the mutable flag is 0, so
 * callers can OR either flag in without a version check.
 */
package app.util;

import android.app.PendingIntent;
import android.os.Build;

public final class PendingIntentFlags {

    public static final PendingIntentFlags INSTANCE = new PendingIntentFlags();
    private static final int immutableFlag;
    private static final int mutableFlag;

    static {
        int sdkInt = Build.VERSION.SDK_INT;
        immutableFlag = sdkInt >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
        mutableFlag = sdkInt >= 31 ? PendingIntent.FLAG_MUTABLE : 0;
    }

    private PendingIntentFlags() {
    }

    public final int getImmutableFlag() {
        return immutableFlag;
    }

    public final int getMutableFlag() {
        return mutableFlag;
    }
}
