// Stand-in for Google Play's AppUpdateManagerFactory (an app-store service, not rebuilt).
package F0;

import android.content.Context;

public final class c_2 {
    private static b_2 manager;

    /** The update manager of this app. */
    public static synchronized b_2 a(Context context) {
        if (manager == null) {
            manager = new b_2(context.getPackageName());
        }
        return manager;
    }
}
