// Stand-in for Google Play's AppUpdateManager (an app-store service, not rebuilt). It answers "no
// update available" unless a test's own call offers one, and it never installs anything: the
// update flow is an activity started for result, whose answer comes back to the caller.
package F0;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import E0.h_2;

import com.google.android.play.core.install.InstallState;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    private static final String ACTION_UPDATE_FLOW = "com.google.android.play.core.install.UPDATE_FLOW";

    private final String packageName;
    private final List<I0.b_2> listeners = new ArrayList<>();
    private int availableVersionCode;
    private int installStatus;

    b_2(String packageName) {
        this.packageName = packageName;
    }

    /** Test's own call: the store offers this version from now on. */
    public void offerUpdate(int versionCode) {
        availableVersionCode = versionCode;
        installStatus = 0;
    }

    /** Test's own call: the download moves to this install status, and listeners hear of it. */
    public void changeInstallStatus(int status) {
        installStatus = status;
        for (I0.b_2 listener : new ArrayList<>(listeners)) {
            listener.a(new InstallState(status));
        }
    }

    /** Registers an install state listener. */
    public void a(I0.b_2 listener) {
        listeners.add(listener);
    }

    /** Unregisters an install state listener. */
    public void b(I0.b_2 listener) {
        listeners.remove(listener);
    }

    /** Completes a downloaded update. Nothing is installed here. */
    public h_2<Void> c() {
        Log.i("AppUpdateManager", "completeUpdate installStatus=" + installStatus);
        return new h_2<>(installStatus == 11, null);
    }

    /** The current update info. */
    public h_2<a_2> d() {
        return new h_2<>(true, new a_2(availableVersionCode, packageName, installStatus));
    }

    /** Starts the update flow for an available update; the flow answers requestCode. */
    public boolean e(a_2 info, int updateType, Activity activity, int requestCode) {
        if (!info.c(updateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE_FLOW).setPackage(packageName), requestCode);
        return true;
    }
}
