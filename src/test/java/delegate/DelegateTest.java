/*
 * Checks two things. FragmentFactory resolves fragment classes by name and reports a missing one
 * as Fragment.InstantiationException. ActivityDelegate, created over a host callback, steps its
 * FragmentManager's state up and down as the activity lifecycle calls arrive and drops the host at
 * the end.
 */
package delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DelegateTest {

    @Test
    public void loadFragmentClassLoadsCachesAndRejectsUnknownNames() {
        ClassLoader loader = getClass().getClassLoader();
        Class loaded = FragmentFactory.loadFragmentClass(loader, "delegate.Fragment");
        assertSame(Fragment.class, loaded);
        // A second lookup of the same name must hand back the identical Class object.
        assertSame(loaded, FragmentFactory.loadFragmentClass(loader, "delegate.Fragment"));
        assertTrue(FragmentFactory.isFragmentClass(loader, "delegate.Fragment"));
        // A class that exists but is not a fragment must give false rather than throw, or the test
        // would fail here.
        assertFalse(FragmentFactory.isFragmentClass(loader, "java.lang.String"));
        try {
            FragmentFactory.loadFragmentClass(loader, "delegate.NoSuchFragment");
            // Reached only if the lookup above did not throw.
            fail();
        } catch (Fragment.InstantiationException e) {
            assertTrue(e.getMessage().contains("delegate.NoSuchFragment"));
        }
    }

    @Test
    public void activityDelegateMovesItsFragmentManagersState() {
        FragmentHostCallback host = new FragmentHostCallback();
        ActivityDelegate delegate = ActivityDelegate.create(host);
        // The manager is taken before onCreate, so the asserts below follow the same instance
        // through every transition.
        FragmentManager manager = delegate.getSupportFragmentManager();
        // onCreate both attaches the host and raises the state to CREATED.
        delegate.onCreate(null);
        assertSame(host, manager.getHost());
        assertEquals(FragmentManager.CREATED, manager.getState());
        delegate.onStart();
        delegate.onResume();
        assertEquals(FragmentManager.RESUMED, manager.getState());
        assertFalse(delegate.onBackPressed());
        // The "fragment" tag with a null parent and null attributes must give null.
        assertNull(delegate.onCreateView(null, "fragment", RuntimeEnvironment.getApplication(), null));
        delegate.onPause();
        delegate.onStop();
        // Pause and stop only step the state back down to CREATED.
        assertEquals(FragmentManager.CREATED, manager.getState());
        delegate.onDestroy();
        delegate.onDetach();
        // Only after onDetach is the state INITIALIZING and the host null.
        assertEquals(FragmentManager.INITIALIZING, manager.getState());
        assertNull(manager.getHost());
    }
}
