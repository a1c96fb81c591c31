/*
 * Holds a mutable list of no-argument callbacks, exposed directly by getCallbacks, that runAll
 * invokes in list order; an exception from one callback stops the rest.
 */
package app.notifications;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CallbackList {
    private final List callbacks = new ArrayList();

    public final List getCallbacks() {
        return this.callbacks;
    }

    public final void runAll() {
        Iterator iterator = this.callbacks.iterator();

        while (iterator.hasNext()) {
            Function0 callback = (Function0) iterator.next();
            callback.invoke();
        }
    }
}
