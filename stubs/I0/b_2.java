// Stand-in for Google Play's InstallStateUpdatedListener (an app-store service, not rebuilt).
package I0;

public interface b_2 {
    void a(Object installState);
}
