// Stand-in for Google Play's AppUpdateInfo (an app-store service, not rebuilt).
package F0;

public final class a_2 {
    static final int UPDATE_NOT_AVAILABLE = 1;
    static final int UPDATE_AVAILABLE = 2;

    private final int availableVersionCode;
    private final String packageName;
    private final int installStatus;

    a_2(int availableVersionCode, String packageName, int installStatus) {
        this.availableVersionCode = availableVersionCode;
        this.packageName = packageName;
        this.installStatus = installStatus;
    }

    /** Available version code, 0 when there is no update. */
    public int a() {
        return availableVersionCode;
    }

    /** Package name. */
    public String e() {
        return packageName;
    }

    /** Install status (11 when downloaded). */
    public int b() {
        return installStatus;
    }

    /** Whether the update type (0 flexible, 1 immediate) is allowed: any type while one is available. */
    public boolean c(int updateType) {
        return f() == UPDATE_AVAILABLE;
    }

    /** Update availability: 2 when an update is available, else 1. */
    public int f() {
        return availableVersionCode > 0 ? UPDATE_AVAILABLE : UPDATE_NOT_AVAILABLE;
    }
}
