package delegate;

/**
 * The host side of the fragments: it owns their FragmentManager.
 */
public class FragmentHostCallback {

    /**
     * One manager per host, created with it and never replaced.
     */
    private final FragmentManager fragmentManager = new FragmentManager();

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
