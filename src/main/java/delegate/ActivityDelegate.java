/*
 * Forwards an owner's lifecycle, menu, back and view-inflation events to the FragmentManager of
 * its FragmentHostCallback, one call per event. The host is fixed at creation, and the manager is
 * fetched from it again on every call. onCreate attaches the manager to the host, and onDetach
 * detaches it.
 */
package delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Preconditions;

public class ActivityDelegate {

  private final FragmentHostCallback host;

  /**
   * Private so that instances only come from create, which rejects a null host.
   */
  private ActivityDelegate(FragmentHostCallback host) {
    this.host = host;
  }

  public static ActivityDelegate create(@NonNull FragmentHostCallback host) {
    return new ActivityDelegate(Preconditions.checkNotNull(host, "callbacks == null"));
  }

  public void onCreate(@Nullable Fragment parent) {
    // The host is passed as both of the first two arguments; parent may be null.
    host.getFragmentManager().attachController(host, host, parent);
  }

  public void onStart() {
    host.getFragmentManager().dispatchStart();
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    return host.getFragmentManager().dispatchOptionsItemSelected(item);
  }

  public void onResume() {
    host.getFragmentManager().dispatchResume();
  }

  public void onPause() {
    host.getFragmentManager().dispatchPause();
  }

  public void onStop() {
    host.getFragmentManager().dispatchStop();
  }

  public void onDestroy() {
    host.getFragmentManager().dispatchDestroy();
  }

  public void onDetach() {
    host.getFragmentManager().detachHost();
  }

  public void onLowMemory() {
    host.getFragmentManager().dispatchLowMemory();
  }

  /**
   * Back presses are answered by executing pending actions with true, and that call's boolean is
   * returned to the caller.
   */
  public boolean onBackPressed() {
    return host.getFragmentManager().execPendingActions(true);
  }

  public FragmentManager getSupportFragmentManager() {
    return host.getFragmentManager();
  }

  public void onPostResume() {
    host.getFragmentManager().dispatchPostResume();
  }

  /**
   * View creation is delegated to the manager's layout inflater factory, and its result is
   * returned unchanged.
   */
  public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
    return host.getFragmentManager().getLayoutInflaterFactory().onCreateView(parent, name, context, attrs);
  }
}
