package data;

import android.content.SharedPreferences;

/**
 * Keeps the handle of the Dart callback that runs the background engine.
 */
public final class BgChannelDataStorage {

    private static final String BG_MAIN_HANDLE = "bgMainHandle";

    private final SharedPreferences prefs;

    public BgChannelDataStorage(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void saveBgMainHandle(long handle) {
        // apply writes to disk asynchronously; a read right after it already sees the new value.
        prefs.edit().putLong(BG_MAIN_HANDLE, handle).apply();
    }

    /**
     * Null while no handle has been saved.
     */
    public Long getBgMainHandle() {
        // The contains check separates "no handle saved" from a saved handle of 0.
        return prefs.contains(BG_MAIN_HANDLE) ? prefs.getLong(BG_MAIN_HANDLE, 0L) : null;
    }
}
