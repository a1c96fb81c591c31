// Stand-in for the Flutter engine's loader (a host program, not rebuilt): there is no native
// library or Dart bundle here, so there is nothing to load.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    /**
     * This does nothing, while Flutter's throws unless startInitialization ran first.
     */
    public void ensureInitializationComplete(Context applicationContext, String[] args) {
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
