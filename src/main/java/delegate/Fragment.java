package delegate;

/**
 * A fragment class the factory can load; the host activity holds none yet.
 */
public class Fragment {

    /**
     * Unchecked; carries the cause of a failed fragment instantiation.
     */
    public static class InstantiationException extends RuntimeException {
        public InstantiationException(String msg, Exception cause) {
            super(msg, cause);
        }
    }
}
