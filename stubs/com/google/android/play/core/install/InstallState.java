// Stand-in for Google Play's InstallState (an app-store service, not rebuilt).
package com.google.android.play.core.install;

public final class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** Install status (11 when downloaded). */
    public int c() {
        return installStatus;
    }

    @Override
    public String toString() {
        return "InstallState(installStatus=" + installStatus + ")";
    }
}
