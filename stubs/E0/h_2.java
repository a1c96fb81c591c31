// Stand-in for Google Play's Task (an app-store service, not rebuilt): a task that is already
// complete when it is handed out, so its listeners run as they are added.
package E0;

public final class h_2<T> {
    private final boolean successful;
    private final T result;

    public h_2(boolean successful, T result) {
        this.successful = successful;
        this.result = result;
    }

    /** Adds an on-complete listener. */
    public h_2<T> b(OnComplete<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Adds an on-success listener. */
    public h_2<T> f(OnSuccess<? super T> listener) {
        if (successful) {
            listener.onSuccess(result);
        }
        return this;
    }

    /** Whether the task succeeded. */
    public boolean o() {
        return successful;
    }

    /** The task's result. */
    public T l() {
        return result;
    }

    public interface OnComplete<T> {
        void onComplete(h_2<T> task);
    }

    public interface OnSuccess<T> {
        void onSuccess(T result);
    }
}
