package delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * Keeps its host and the lifecycle state that ActivityDelegate moves. It holds no fragments, so
 * no menu item or back press is handled and no view is made.
 */
public class FragmentManager {

    /**
     * Ordered from earliest to latest. Pause and stop each step back down one state.
     */
    public static final int INITIALIZING = 0;
    public static final int CREATED = 1;
    public static final int STARTED = 2;
    public static final int RESUMED = 3;

    private FragmentHostCallback host;
    private int state = INITIALIZING;

    /**
     * container and parent are ignored; the state goes straight to CREATED.
     */
    public void attachController(FragmentHostCallback host, FragmentHostCallback container, Fragment parent) {
        this.host = host;
        state = CREATED;
    }

    public FragmentHostCallback getHost() {
        return host;
    }

    public int getState() {
        return state;
    }

    public void dispatchStart() {
        state = STARTED;
    }

    public boolean dispatchOptionsItemSelected(MenuItem item) {
        // false lets the activity go on with its own menu handling.
        return false;
    }

    public void dispatchResume() {
        state = RESUMED;
    }

    public void dispatchPause() {
        state = STARTED;
    }

    public void dispatchStop() {
        state = CREATED;
    }

    public void dispatchDestroy() {
        state = INITIALIZING;
    }

    public void detachHost() {
        // Leaves the state unchanged, so dispatchDestroy should come first.
        host = null;
    }

    /** Low memory: no fragment holds anything to release. */
    public void dispatchLowMemory() {
    }

    /** Runs pending transactions: there are none. */
    public boolean execPendingActions(boolean allowStateLoss) {
        // false: no transaction was executed.
        return false;
    }

    /** After resume: nothing is pending. */
    public void dispatchPostResume() {
    }

    /** The view factory for fragment tags: with no fragments, it makes no view. */
    public LayoutInflater.Factory2 getLayoutInflaterFactory() {
        // A Factory2 that returns null makes LayoutInflater create the view itself.
        return new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return null;
            }
        };
    }
}
