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

  private ActivityDelegate(FragmentHostCallback host) {
    this.host = host;
  }

  public static ActivityDelegate create(@NonNull FragmentHostCallback host) {
    return new ActivityDelegate(Preconditions.checkNotNull(host, "callbacks == null"));
  }

  public void onCreate(@Nullable Fragment savedInstanceState) {
    host.g().attachController(host, host, savedInstanceState);
  }

  public void onStart() {
    host.g().x();
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    return host.g().A(item);
  }

  public void onResume() {
    host.g().B();
  }

  public void onPause() {
    host.g().D();
  }

  public void onStop() {
    host.g().M();
  }

  public void onDestroy() {
    host.g().Q();
  }

  public void onDetach() {
    host.g().R();
  }

  public void onLowMemory() {
    host.g().T();
  }

  public boolean onBackPressed() {
    return host.g().a0(true);
  }

  public FragmentManager getFlutterEngine() {
    return host.g();
  }

  public void onPostResume() {
    host.g().X0();
  }

  public View onCreateView2(View parent, String name, Context context, AttributeSet attrs) {
    return host.g().w0().onCreateView(parent, name, context, attrs);
  }
}
